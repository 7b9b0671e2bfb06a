/*
 * Robolectric tests of the word detail screen `SearchDemo`, opened either by a search intent
 * carrying typed text or by a view intent carrying a provider content URI. The static helpers
 * build those screens and read their state: `page` returns the HTML last given to the `WebView`,
 * `star` returns the bookmark menu item, and `tts` returns the latest speech engine.
 * `MainActivityTest` reuses them to fill its lists. The tests cover prefix lookup, recent
 * recording, speech language, provider suggestions, link handling, the back key and favourites.
 */
package vn.lanvetra.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.IDN;
import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.dictionary.activities.SearchDemo;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.providers.DictionaryProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchDemoTest {
    /**
     * The helper is a process singleton; each test has a new app with its own database.
     */
    @Before
    public void newDatabase() {
        // Clearing the static field makes the next `getInstance` build a helper for this test's
        // application instead of reusing the previous test's one.
        ReflectionHelpers.setStaticField(UserWordHelper.class, "sUserWordHelper", null);
    }

    /**
     * The intent the search box sends for a typed word.
     */
    static SearchDemo search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        // Because `setup()` runs the full start-up, the page is already loaded when the activity
        // is returned.
        return Robolectric.buildActivity(SearchDemo.class, intent).setup().get();
    }

    /**
     * The intent a suggestion, a link or a listed word sends.
     */
    static SearchDemo view(String word) {
        Context context = RuntimeEnvironment.getApplication();
        // For "hello" this gives the dictionary content URI plus "word/hello", the form
        // `MainActivityTest` expects a tapped row to open.
        Uri uri = Uri.withAppendedPath(DictionaryProvider.DICT_CONTENT_URI, "word/" + word);
        return Robolectric.buildActivity(SearchDemo.class, SearchDemo.newIntentWithUri(context, uri, false)).setup().get();
    }

    static String page(SearchDemo activity) {
        WebView webView = activity.findViewById(R.id.activity_detail_webView);
        // Robolectric does not render the page; the shadow keeps the data last passed to
        // `loadDataWithBaseURL`, which is the HTML checked here.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    static MenuItem star(SearchDemo activity) {
        return ((Toolbar) activity.findViewById(R.id.activity_explanation_tool_bar)).getMenu().findItem(R.id.action_bookmark);
    }

    static ShadowTextToSpeech tts() {
        // This is the engine created most recently, so after several screens are built it belongs
        // to the last one.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void typedWordShowsFirstPrefixMatchRecordsAndSpeaksIt() {
        // The surrounding spaces are dropped and "appli" resolves to the first word with that
        // prefix, which becomes the title.
        SearchDemo activity = search(" appli ");
        assertEquals("application", activity.getSupportActionBar().getTitle());
        assertTrue(page(activity).contains("a formal request"));
        // Opening a word records it in the recent table.
        assertTrue(UserWordHelper.getInstance(activity).isExist(DatabaseSchema.RecentTable.NAME, "application"));
        activity.onClickSpeak(null);
        assertEquals("application", tts().getLastSpokenText());
        // The spoken language follows the word's language, which is English here.
        assertEquals("en", tts().getCurrentLanguage().getLanguage());
    }

    @Test
    public void unknownOrEmptyQueryShowsSorryAndStarAndSpeakerDoNothing() {
        // The empty query is covered too; its message ends right after "for ".
        for (String query : new String[] {"zzz", ""}) {
            SearchDemo activity = search(query);
            assertTrue(page(activity).contains("Sorry, no word found for " + query));
            // With no word shown, the star and speaker are pressed to check that neither reacts.
            activity.onOptionsItemSelected(star(activity));
            activity.onClickSpeak(null);
        }
        assertNull(ShadowToast.getLatestToast());
        // Only the engine of the last screen, the empty-query one, is checked.
        assertNull(tts().getLastSpokenText());
    }

    @Test
    public void suggestionsArePrefixMatchesAndOpenTheExactWordFirst() {
        // `SUGGEST_URI_PATH_QUERY` is the search suggestion path, and "app" is the typed prefix.
        Uri uri = Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/app");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        List<String> words = new ArrayList<>();
        // The do-while reads before moving, so it relies on the provider returning a cursor
        // already on its first row; a cursor before its first row would fail on the first read.
        do {
            words.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            // Each suggestion's data id equals its text, so choosing a suggestion opens that exact
            // word.
            assertEquals(words.get(words.size() - 1), cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
            assertEquals("en", cursor.getString(cursor.getColumnIndex(DatabaseSchema.DictTable.Cols.LANGUAGE)));
        } while (cursor.moveToNext());
        assertEquals(5, words.size());
        // Only the set of five words is checked, not their order.
        assertTrue(words.containsAll(List.of("app", "apple tree", "apple", "application", "apply")));

        // searchable.xml's intent data, then the suggestion's data id; "apple tree" comes first
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://vn.lanvetra.dictionary.provider/dictionary/word/apple"));
        SearchDemo activity = Robolectric.buildActivity(SearchDemo.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchDemo.class)).setup().get();
        // The exact word wins over the prefix row listed before it, unlike typed search, which
        // takes the first prefix match.
        assertEquals("apple", activity.getSupportActionBar().getTitle());
        assertTrue(page(activity).contains("a round fruit"));
    }

    @Test
    public void linkOpensLinkedWordWithSlideAndBackWalksHistoryFirst() {
        SearchDemo apple = view("apple");
        WebView webView = apple.findViewById(R.id.activity_detail_webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // A link whose host is the ASCII (punycode) form of the Korean word is handled by the app,
        // which returns true instead of letting the `WebView` load it.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://" + IDN.toASCII("사과") + "/"));
        assertEquals(R.anim.in_right, shadowOf(apple).getPendingTransitionEnterAnimationResourceId());
        // The intent the link started is built into a second screen, which shows the Korean word.
        SearchDemo korean = Robolectric.buildActivity(SearchDemo.class, shadowOf(apple).getNextStartedActivity()).setup().get();
        assertEquals("사과", korean.getSupportActionBar().getTitle());
        korean.onClickSpeak(null);
        assertEquals("사과", tts().getLastSpokenText());
        // The engine switches to Korean because the word's language is Korean.
        assertEquals("ko", tts().getCurrentLanguage().getLanguage());

        // While the `WebView` has history, the back key steps back through it and keeps the screen
        // open.
        shadowWebView.setCanGoBack(true);
        apple.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(apple.isFinishing());
        shadowWebView.setCanGoBack(false);
        apple.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no history left, the back key finishes the screen.
        assertTrue(apple.isFinishing());
    }

    @Test
    public void starAddsThenRemovesFavouriteAndOpensOnForAFavourite() {
        SearchDemo activity = view("book");
        MenuItem star = star(activity);
        // The shadow records which drawable resource the icon came from, and that resource tells
        // the off star from the on star.
        assertEquals(R.drawable.ic_star_off, shadowOf(star.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(star);
        assertEquals(R.drawable.ic_star_on, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals("book added to favourites", ShadowToast.getTextOfLatestToast());
        // A newly opened screen for the same word also shows the on star, so the state is read
        // from the database rather than held by each screen.
        assertEquals(R.drawable.ic_star_on, shadowOf(star(view("book")).getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(star);
        assertEquals(R.drawable.ic_star_off, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals("book removed from favourites", ShadowToast.getTextOfLatestToast());
        // Removing the favourite deletes its row from the favourite table.
        assertFalse(UserWordHelper.getInstance(activity).isExist(DatabaseSchema.FavoriteTable.NAME, "book"));
    }
}
