package vn.lanvetra.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.dictionary.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsToolbarSearchRecentListAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.main_tool_bar);
        assertEquals("Recent words", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_search).getActionView());
        RecyclerView recent = activity.findViewById(R.id.main_recycler_view);
        assertNotNull(recent.getAdapter());
        ListView drawer = activity.findViewById(R.id.main_nav_list);
        assertEquals(5, drawer.getAdapter().getCount());
    }
}
