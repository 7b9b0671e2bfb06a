/*
 * Shows one dictionary entry in a WebView and lets the user search, bookmark and hear it.
 * handleIntent sends an ACTION_VIEW intent, whose data URI ends in the word, to updateUI, and
 * handles an ACTION_SEARCH query itself. Both paths look the word up through DictionaryHelper,
 * render the definition HTML, set the toolbar title and record the word in the recent table
 * through UserWordHelper. Links tapped in a definition become new ACTION_VIEW intents for this
 * activity, and a new intent sent to a running instance restarts it. The fields mUri, wordSearch
 * and language hold the entry on screen, and the bookmark star and the speak button read them.
 */
package vn.lanvetra.dictionary.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.net.IDN;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.DictionaryHelper;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.models.UserWord;
import vn.lanvetra.dictionary.providers.DictionaryProvider;
import vn.lanvetra.dictionary.utils.TTSHelper;
import vn.lanvetra.dictionary.utils.Utils;

public class SearchDemo extends DictionaryActivity implements SearchView
        .OnSuggestionListener, SearchView.OnQueryTextListener, View.OnClickListener {
    private static final String TAG = "EngKorExplainActivity";

    private InputMethodManager imm;
    private SearchView mSearchView;
    private SearchManager searchManager;
    private DictionaryHelper mDictionaryHelper;
    private UserWordHelper mUserWordHelper;
    private WebView mWebView;
    /**
     * URI of the entry on screen, or null when a search found nothing; the bookmark and speak
     * handlers do nothing while it is null.
     */
    private Uri mUri;
    private Menu mMenu;
    private MenuItem menuStar;
    private Toolbar mToolbar;
    /**
     * Word and language of the row on screen, taken from the cursor and passed to the
     * text-to-speech helper.
     */
    private String language = "", wordSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_demo);
        this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mDictionaryHelper = DictionaryHelper.getInstance(this);
        mUserWordHelper = UserWordHelper.getInstance(this);

        // The toolbar must be installed before handleIntent runs, because both lookup paths call
        // getSupportActionBar().setTitle.
        setUpToolbar();

        mWebView = findViewById(R.id.activity_detail_webView);
        mWebView.setScrollContainer(false);
        mWebView.setWebViewClient(new MyWebViewClient());

        // Returning true only for ACTION_MOVE consumes drag events, so the WebView does not act on
        // them; taps and other actions still reach it, so links stay clickable.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        handleIntent(getIntent());
        rateAppDialog();
        Log.d("SEARCH", "onCreate");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleIntent(Intent intent) {
        // Any action other than these two matches no case, so nothing is loaded and the page stays
        // empty.
        switch (intent.getAction()) {
            case Intent.ACTION_VIEW:
                Log.d("SEARCH", "ACTION_VIEW");
                updateUI(intent);
                break;
            case Intent.ACTION_SEARCH:
                Log.d("SEARCH", "ACTION_SEARCH");
                String query = intent.getStringExtra(SearchManager.QUERY).trim();
                // Only the first row of the result is used.
                Cursor cursor = mDictionaryHelper.getWordMatches(DatabaseSchema
                        .DictTable.NAME, query, null, "2", false);
                if (cursor != null) {
                    try {
                        // If the cursor has no rows, the getString calls throw; the catch logs the
                        // error, finally closes the cursor, and the previous page and title stay
                        // as they were.
                        cursor.moveToFirst();
                        String word = cursor.getString(cursor.
                                getColumnIndex(DatabaseSchema.DictTable.Cols.WORD));
                        this.wordSearch = word;
                        String definition = cursor.getString(cursor.
                                getColumnIndex(DatabaseSchema.DictTable.Cols.DEFINITION));
                        this.language = cursor.getString(cursor.
                                getColumnIndex(DatabaseSchema.DictTable.Cols.LANGUAGE));
                        // For the word "apple" this appends "word/apple" to the provider URI, so
                        // the last path segment, used as the title and as the favorites key, is
                        // "apple".
                        mUri = Uri.withAppendedPath(DictionaryProvider.DICT_CONTENT_URI, "word/" + word);
                        getSupportActionBar().setTitle(mUri.getLastPathSegment());
                        mWebView.loadDataWithBaseURL(null, Utils.getHTMLData(definition),
                                "text/html", "UTF-8", null);

                        mUserWordHelper.addWord(DatabaseSchema.RecentTable.NAME,
                                new UserWord(mUri.getLastPathSegment(),
                                        mUri.getPathSegments().get(0), definition));
                    } catch (Exception e) {
                        Log.e(TAG, "handleIntent: " + e.getMessage());
                    } finally {
                        cursor.close();
                    }

                } else {
                    // Clearing mUri disables the bookmark and speak actions for a query that was
                    // not found.
                    mUri = null;
                    mWebView.loadDataWithBaseURL(null, getResources().getString(R.string.sorry)
                            + " " + query, "text/html", "UTF-8", null);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "keyDown: ");
            // Back first walks the WebView's own page history and only leaves the activity when
            // there is none; returning true consumes the key either way.
            if (mWebView.canGoBack()) {
                Log.d(TAG, "keyDown: 1");
                mWebView.goBack();
            } else {
                Log.d(TAG, "keyDown: 2");
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restart this activity with the new intent instead of reusing it
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The same intent is relaunched and this instance finishes, so onCreate runs handleIntent
        // on a fresh instance instead of this one updating in place.
        startActivity(intent);
        animStartActivity();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.activity_engkorexplain_menu, menu);
        // The star icon depends on the toolbar title that handleIntent set, so the title must
        // already be the word; menu item 1 is the one whose icon shows favorite state, and
        // onOptionsItemSelected updates it by the same index.
        final int resID = mUserWordHelper.isExist(DatabaseSchema.FavoriteTable.NAME, getSupportActionBar()
                .getTitle().toString()) ? R.drawable.ic_star_on : R.drawable.ic_star_off;
        menu.getItem(1).setIcon(resID);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Reads the searchable configuration declared for this activity, so submitted queries and
        // chosen suggestions come back as intents to it.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryRefinementEnabled(true);
        mSearchView.setOnSuggestionListener(this);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView carry out its default collapse after the
                // star is shown again.
                menuStar.setVisible(true);
                return false;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //xử lí show keyboard ở đây
                    showInputMethod(v.findFocus());
                }
            }
        });

        // menuStar is only set here, so onClose and onClickSearch depend on the menu having been
        // created first.
        menuStar = menu.findItem(R.id.action_bookmark);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_bookmark:
                // Toggles the favorite keyed by the word in the URI: an existing entry is deleted
                // and the star turned off, otherwise it is added and the star turned on.
                if (mUri != null) {
                    if (mUserWordHelper.isExist(DatabaseSchema.FavoriteTable.NAME,
                            mUri.getLastPathSegment())) {
                        mUserWordHelper.deleteWord(DatabaseSchema.FavoriteTable.NAME,
                                mUri.getLastPathSegment());
                        mMenu.getItem(1).setIcon(R.drawable.ic_star_off);
                        Toast.makeText(this, mUri.getLastPathSegment() + " " + getString(
                                R.string.toast_remove), Toast.LENGTH_SHORT).show();
                    } else {
                        mUserWordHelper.addWord(DatabaseSchema.FavoriteTable.NAME, new UserWord(mUri
                                .getLastPathSegment(), mUri.getPathSegments().get(0)));
                        mMenu.getItem(1).setIcon(R.drawable.ic_star_on);
                        Toast.makeText(this, mUri.getLastPathSegment() + " " + getString(
                                R.string.toast_add), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * All four listeners return false, which leaves the SearchView's default handling in place: a
     * submitted query or a clicked suggestion launches its intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange");
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        Log.d(TAG, "onSuggestionSelect");
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Log.d(TAG, "onSuggestionClick");
        return false;
    }

    /**
     * Turns every link click in a definition into a new dictionary lookup instead of loading the
     * URL.
     */
    class MyWebViewClient extends WebViewClient {
        private static final String TAG = "MyWebViewClient";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "URL: " + cutHttp(url));
            Uri mUri = Uri.withAppendedPath(DictionaryProvider.DICT_CONTENT_URI, "word/" + cutHttp(url));
            Intent intent = newIntentWithUri(SearchDemo.this, mUri, true);
            // The current activity is not finished here, so Back returns to the previous entry.
            SearchDemo.this.startActivity(intent);
            animStartActivity();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // Strips the leading "http://" and the trailing character from a link
        private String cutHttp(String url) {
            return url.substring(7, url.length() - 1);
        }
    }

    /**
     * Builds an explicit ACTION_VIEW intent for this activity, which handleIntent then passes to
     * updateUI.
     */
    public static Intent newIntentWithUri(Context context, Uri uri, boolean finishCurrent) {
        Intent intent = new Intent(context, SearchDemo.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    @Override
    public void onClick(View v) {

    }

    public void onClickSearch(View v) {
        Log.d("SEARCH", "onClickSearch");
        // Expanding the field and requesting focus fires the focus listener set in
        // onCreateOptionsMenu, which opens the soft keyboard.
        mSearchView.setIconified(false);
        mSearchView.setFocusable(true);
        mSearchView.requestFocusFromTouch();
        // The star stays hidden while the search field is open; closing the field shows it again.
        this.menuStar.setVisible(false);
    }

    public void onClickSpeak(View v) {
        // Speaks the stored word in the row's language only when an entry is on screen.
        if (mUri != null)
            TTSHelper.getIns().setLanguage(this.language).speak(this.wordSearch);
    }

    private void setUpToolbar() {
        mToolbar = findViewById(R.id.activity_explanation_tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateUI(Intent intent) {
        mUri = intent.getData();
        final String query = mUri.getPath();
        // The word is the text after the last "/" of the path, so ".../word/apple" gives "apple";
        // IDN.toUnicode turns any ASCII-compatible encoded labels back into Unicode.
        final String word = IDN.toUnicode(query.substring(query.lastIndexOf("/") + 1));
        Log.d(TAG, "QUERY: " + query);
        Log.d(TAG, "WORD: " + word);
        Cursor cursor = mDictionaryHelper.getWordMatches(DatabaseSchema.DictTable.NAME,
                word, null, "10", true);

        if (cursor != null) {
            // Prefer the exact match, otherwise fall back to the first result
            boolean isNotMatcher = true;
            if (cursor.moveToFirst()) {
                // The loop stops with the cursor on the first row whose trimmed word equals the
                // trimmed query, so the reads below use that row.
                while (!cursor.isAfterLast()) {
                    String candidate = cursor.getString(cursor.
                            getColumnIndex(DatabaseSchema.DictTable.Cols.WORD));
                    Log.d(TAG, "wordSearch: " + candidate + " - query: " + word);
                    if (candidate.trim().equals(word.trim())) {
                        isNotMatcher = false;
                        Log.d(TAG, "break");
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            // With no exact match, the first returned row is shown instead.
            if (isNotMatcher) cursor.moveToFirst();

            this.wordSearch = cursor.getString(cursor.getColumnIndex(DatabaseSchema.DictTable.Cols
                    .WORD));
            String definition = cursor.getString(cursor.getColumnIndex(DatabaseSchema.DictTable.Cols
                    .DEFINITION));
            this.language = cursor.getString(cursor.getColumnIndex(DatabaseSchema.DictTable.Cols
                    .LANGUAGE));
            getSupportActionBar().setTitle(this.wordSearch);

            mWebView.loadDataWithBaseURL(null, Utils.getHTMLData(definition),
                    "text/html", "UTF-8", null);

            // Unlike the search path, this stores the dictionary table name as the second UserWord
            // field rather than a URI segment.
            mUserWordHelper.addWord(DatabaseSchema.RecentTable.NAME,
                    new UserWord(this.wordSearch, DatabaseSchema.DictTable.NAME, definition));
            cursor.close();
        }
    }

    private void showInputMethod(View view) {
        // Flag 0 asks for the keyboard without extra options; nothing happens if the input method
        // service was unavailable.
        if (imm != null) imm.showSoftInput(view, 0);
    }
}
