/*
 * Exercises the floating window through HeadService under Robolectric: lookups, dragging and
 * resizing, and the spinner and hide paths. Each test first creates the service and sends it one
 * start, then reads the window from the service's private mFloatingWindow field, so renaming that
 * field breaks the setup. Each page check reads the last HTML loaded into the WebView.
 */
package vn.lanvetra.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.net.IDN;

import vn.lanvetra.dictionary.activities.MainActivity;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.providers.DictionaryProvider;
import vn.lanvetra.dictionary.services.HeadService;
import vn.lanvetra.dictionary.views.FloatingWindow;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private ServiceController<HeadService> controller;
    private FloatingWindow window;
    private SearchView searchView;
    private WebView webView;

    @Before
    public void startService() {
        // Create followed by a start command is the order the system uses; the start makes the
        // window visible.
        controller = Robolectric.buildService(HeadService.class).create().startCommand(0, 1);
        window = ReflectionHelpers.getField(controller.get(), "mFloatingWindow");
        searchView = window.findViewById(R.id.floating_window_searchView);
        webView = window.findViewById(R.id.floating_window_webView);
        // Runs posted work so the window has settled before the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page() {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; zero times
        // are enough here.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void looksUpTypedSuggestedAndLinkedWordsAndRecordsThem() {
        assertEquals(View.VISIBLE, window.getVisibility());
        // Submitting "hell" shows the definition of "hello" and records "hello", not the typed
        // text, in the recent table.
        searchView.setQuery("hell", true);
        assertTrue(page().contains("a greeting"));
        assertTrue(UserWordHelper.getInstance(window.getContext()).isExist(DatabaseSchema.RecentTable.NAME, "hello"));
        searchView.setQuery("zzz", true);
        assertTrue(page().contains("Sorry, no word found for zzz"));

        // Queries the provider's suggestion path with "dict" as the last segment, giving the same
        // prefix matches the search box would list.
        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://"
                + DictionaryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/dict"), null, null, null, null);
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(window.getContext(), android.R.layout.simple_list_item_1,
                suggestions, new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[] {android.R.id.text1}, 0));
        window.onSuggestionClick(0);
        assertTrue(page().contains("a book that explains words"));
        // Blanks the page, so the second click must load the definition again rather than leave
        // the old page in place.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        window.onSuggestionClick(0);
        assertTrue(page().contains("a book that explains words"));

        // A link whose host is the IDN form of a word is looked up as that word; the page shows it
        // in bold and it is added to the recent table.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://" + IDN.toASCII("사전") + "/");
        assertTrue(page().contains("<b>사전</b>"));
        assertTrue(UserWordHelper.getInstance(window.getContext()).isExist(DatabaseSchema.RecentTable.NAME, "사전"));
    }

    @Test
    public void dragMovesWindowAndCornerResizesWithinLimits() {
        WindowManager.LayoutParams params = window.getLayoutParams();
        window.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        window.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
        // A drag from (10, 10) to (60, 40) moves by (50, 30), and the position becomes exactly
        // that, so the window started at the origin.
        assertEquals(50, params.x);
        assertEquals(30, params.y);

        int width = params.width, height = params.height;
        View corner = window.findViewById(R.id.floating_window_resize_corner);
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 120));
        // A corner drag from (100, 100) to (110, 120) grows the window by 10 in width and 20 in
        // height.
        assertEquals(width + 10, params.width);
        assertEquals(height + 20, params.height);
        // past the full width and below a quarter of the height: both steps are dropped
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110 + width, 120 - height));
        assertEquals(width + 10, params.width);
        assertEquals(height + 20, params.height);
    }

    @Test
    public void spinnerOpensAppMaximisesHidesAndStopsAndOutsideTouchOrKeysHide() {
        Spinner spinner = window.findViewById(R.id.floating_window_spinner);
        // Five entries; the test selects 1 to open MainActivity, 2 to maximise, 3 to hide and 4 to
        // stop.
        assertEquals(5, spinner.getCount());
        window.onItemSelected(spinner, null, 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        window.onItemSelected(spinner, null, 2, 2);
        int screenWidth = window.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = window.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenWidth, window.getLayoutParams().width);
        // The maximised height leaves room for the status bar.
        assertEquals(screenHeight - window.getStatusBarHeight(), window.getLayoutParams().height);

        window.onItemSelected(spinner, null, 3, 3);
        assertEquals(View.INVISIBLE, window.getVisibility());
        searchView.setQuery("book", false);
        controller.startCommand(0, 2);
        assertEquals(View.VISIBLE, window.getVisibility());
        // A new start shows the window again and empties the text typed before it was hidden.
        assertEquals("", searchView.getQuery().toString());
        window.onTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertEquals(View.INVISIBLE, window.getVisibility());
        controller.startCommand(0, 3);
        // The Back key also hides the window through the listener.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, window.getVisibility());

        window.onItemSelected(spinner, null, 4, 4);
        // The stop is only recorded, so the test destroys the service itself to run onDestroy.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(HeadService.class.getName(), stop.getComponent().getClassName());
        controller.destroy();
        // onDestroy removed the window from the screen.
        assertFalse(window.isAttachedToWindow());
    }
}
