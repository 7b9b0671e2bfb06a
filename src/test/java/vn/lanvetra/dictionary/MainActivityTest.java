/*
 * Robolectric tests of the main screen and its recent and favourite word lists. Before each test,
 * the `UserWordHelper` singleton is reset so the next `getInstance` builds a helper for the fresh
 * application's database. The tests build `MainActivity`, check its toolbar, its `RecyclerView`
 * list and its five-entry drawer, then drive them by clicks. Words reach the lists by opening
 * `SearchDemo` screens through the static helpers in `SearchDemoTest`. A separate test reads
 * recent rows from a database in the older table layout.
 */
package vn.lanvetra.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import vn.lanvetra.dictionary.activities.MainActivity;
import vn.lanvetra.dictionary.activities.SearchDemo;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.models.UserWord;
import vn.lanvetra.dictionary.services.HeadService;
import vn.lanvetra.moreapps.activities.MoreAppsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The helper is a process singleton; each test has a new app with its own database.
     */
    @Before
    public void newDatabase() {
        // Clearing the static field makes the next `getInstance` build a new helper; without it, a
        // later call would return the helper built for the previous test's application.
        ReflectionHelpers.setStaticField(UserWordHelper.class, "sUserWordHelper", null);
    }

    @Test
    public void oldRecentRowsWithoutDescriptionTakeItFromTheDictionaryWhenItHasTheWord() {
        // A null path gives an in-memory database holding the older recent table, which has only
        // word and type columns and no description column.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE " + DatabaseSchema.RecentTable.NAME + "(" + DatabaseSchema.RecentTable.Cols.WORD
                + " TEXT PRIMARY KEY," + DatabaseSchema.RecentTable.Cols.TYPE + " TEXT)");
        // "hello" is in the dictionary and "zzz" is not; both rows name the dictionary table as
        // their type.
        for (String word : new String[] {"hello", "zzz"}) {
            old.execSQL("INSERT INTO " + DatabaseSchema.RecentTable.NAME + " VALUES (?, ?)", new Object[] {word, DatabaseSchema.DictTable.NAME});
        }
        List<UserWord> words = UserWordHelper.getInstance(RuntimeEnvironment.getApplication()).getListRecentOld(old);
        assertEquals(2, words.size());
        // "hello" gets its description from the dictionary, while "zzz" keeps its word but has a
        // null description because the dictionary lacks it.
        assertTrue(words.get(0).getDescription().contains("a greeting"));
        assertEquals("zzz", words.get(1).getWord());
        assertNull(words.get(1).getDescription());
    }

    @Test
    public void startShowsToolbarSearchRecentListAndDrawer() {
        // `setup()` runs the activity through create, start and resume, so menus, adapters and the
        // drawer already exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.main_tool_bar);
        assertEquals("Recent words", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_search).getActionView());
        RecyclerView recent = activity.findViewById(R.id.main_recycler_view);
        assertNotNull(recent.getAdapter());
        ListView drawer = activity.findViewById(R.id.main_nav_list);
        // The five drawer positions are used in the other tests: 0 shows recent words, 1 shows
        // favourites, 2 leaves the list empty, 3 starts the floating window and 4 opens more apps.
        assertEquals(5, drawer.getAdapter().getCount());
    }

    @Test
    public void listsRecentOnResumeOpensTappedWordAndDrawerSwitchesAndClears() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        ListView drawer = activity.findViewById(R.id.main_nav_list);
        // Each test has a fresh database, so the recent list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // Opening "hello" and "book", starring "book" and searching "dict" records three recent
        // words and one favourite; "dict" resolves to "dictionary" by prefix.
        SearchDemoTest.view("hello");
        SearchDemo book = SearchDemoTest.view("book");
        book.onOptionsItemSelected(SearchDemoTest.star(book));
        SearchDemoTest.search("dict");
        // The recent list is reloaded on resume, so a pause and resume picks up the words recorded
        // by the other screens.
        controller.pause().resume();
        // Idling the main looper runs the posted layout, so the `RecyclerView` has child views for
        // `getChildAt`.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // The list is newest first: "dictionary", searched last, is at position 0, and "hello",
        // opened first, is at position 2.
        assertEquals("dictionary", ((TextView) list.getChildAt(0).findViewById(R.id.item_recycle_word)).getText().toString());
        list.getChildAt(2).performClick();
        // Tapping a row opens the detail screen with the same content URI form that
        // `SearchDemoTest.view` builds.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("/dictionary/word/hello"));

        drawer.performItemClick(null, 1, 1);
        assertEquals("Favourites", ((Toolbar) activity.findViewById(R.id.main_tool_bar)).getTitle().toString());
        // Only "book" was starred, so the favourites list has one row.
        assertEquals(1, list.getAdapter().getItemCount());
        drawer.performItemClick(null, 2, 2);
        assertEquals(0, list.getAdapter().getItemCount());
        drawer.performItemClick(null, 0, 0);
        // Switching back to position 0 reloads the three recent words, so position 2 did not
        // remove them.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void drawerStartsFloatingWindowOrAsksOverlayPermissionOpensMoreAppsAndLogsEachEntry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.main_nav_list);
        // With overlay drawing refused, entry 3 sends the user to the system overlay permission
        // screen instead of starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        drawer.performItemClick(null, 3, 3);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        drawer.performItemClick(null, 3, 3);
        // The started service is read from the application, where Robolectric records it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeadService.class.getName(), service.getComponent().getClassName());
        drawer.performItemClick(null, 4, 4);
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Three drawer clicks were made, and the third one, at index 2, was "More apps", so one
        // analytics event is logged per click.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(2).msg.contains("More apps"));
        // The first screen hit names `MainActivity`.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("MainActivity"));
    }
}
