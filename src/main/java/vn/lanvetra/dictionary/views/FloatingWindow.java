/*
 * A draggable, resizable overlay window that holds a dictionary search box, a menu spinner and a
 * WebView that shows definitions. The constructor builds overlay layout params, inflates the
 * layout, wires the listeners and attaches itself to the WindowManager. From then on, every change
 * to mLayoutParams only takes effect once updateLayout() pushes it. A query comes from a typed
 * submit, a suggestion click, or a link tapped in the WebView that is resubmitted through
 * setValueSearch. Each found word is saved to the recent-words table and shown as HTML. Outside
 * touches, the back and home keys, and one menu item are reported to FloatingWindowListener, which
 * has to be set before those events arrive.
 */
package vn.lanvetra.dictionary.views;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.IDN;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.activities.MainActivity;
import vn.lanvetra.dictionary.activities.SearchDemo;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.DictionaryHelper;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.listeners.FloatingWindowListener;
import vn.lanvetra.dictionary.models.UserWord;
import vn.lanvetra.dictionary.services.HeadService;
import vn.lanvetra.dictionary.utils.Utils;

public class FloatingWindow extends FrameLayout implements SearchView.OnSuggestionListener,
        SearchView.OnQueryTextListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "FloatingWindow";

    private WindowManager mWindowManager;
    private Context mContext;
    private WindowManager.LayoutParams mLayoutParams;
    private WebView mWebView;
    private SearchView mSearchView;
    private RelativeLayout floatingWindowLayout;
    private Spinner mSpinnerMenu;
    private ImageView mResizeImageView;
    /**
     * Screen size in pixels, refreshed by getDisplayMetrics at construction, on maximize and on
     * configuration change; it sets the first size, the maximize size and the resize limits.
     */
    private int screenHeight, screenWidth;
    private FloatingWindowListener mFloatingWindowListener;
    /**
     * Raw screen coordinates of the last touch, shared by the window drag in onTouchEvent and the
     * resize corner listener; each handler reseeds the previous values on ACTION_DOWN, so one
     * gesture never reads the other's values.
     */
    private float mStartDragX, mStartDragY, mPrevDragX, mPrevDragY;

    public FloatingWindow(Context context) {
        super(context);
        mContext = context;

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        getDisplayMetrics();

        mLayoutParams = new WindowManager.LayoutParams();
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach what lies below it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to onTouchEvent.
        // FLAG_NOT_FOCUSABLE is not set, so the SearchView can take keyboard input.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // The window starts as a square three quarters of the screen width wide, e.g. 810x810 on a
        // screen 1080 px wide.
        mLayoutParams.width = mLayoutParams.height = screenWidth * 3 / 4;
        mLayoutParams.y = 0;
        mLayoutParams.x = 0;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the drag code
        // can add finger movement to them directly.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;

        floatingWindowLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.floating_window, null);

        // Resize Image
        mResizeImageView = floatingWindowLayout.findViewById(R.id.floating_window_resize_corner);
        mResizeImageView.setOnTouchListener(new FloatingWindowResizeListener());

        // spinner
        mSpinnerMenu = floatingWindowLayout.findViewById(R.id.floating_window_spinner);

        mSpinnerMenu.setAdapter(getStringArrayAdapter());
        mSpinnerMenu.setOnItemSelectedListener(this);

        // input search
        mSearchView = floatingWindowLayout.findViewById(R.id.floating_window_searchView);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(context, SearchDemo.class)));
        mSearchView.setQueryRefinementEnabled(true);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setMaxWidth(Integer.MAX_VALUE);

        mSearchView.setOnSuggestionListener(this);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(Utils.getString(getContext(), "engkor_search"));

        //WebView
        mWebView = floatingWindowLayout.findViewById(R.id.floating_window_webView);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.clearFocus();

        addView(floatingWindowLayout);
        // The window is attached only after the layout is added as a child; updateLayout() may
        // only be called after this point.
        mWindowManager.addView(FloatingWindow.this, mLayoutParams);
    }

    /**
     * Position 0 of the menu is a placeholder. The closed spinner shows no text, and the
     * placeholder takes no space in the dropdown. onItemSelected resets the spinner to 0 after
     * each choice, so picking the same command again fires again.
     */
    private ArrayAdapter<String> getStringArrayAdapter() {
        ArrayAdapter<String> objectArrayAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.spinnerList)) {

            /**
             This override hides the selected item view of the spinner itself
             but doesn't hide anything in the dropDown view list
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setVisibility(GONE);
                return v;
            }

            /**
             * This override is used to hide first item in spinner
             * in the dropDown view list
             * doesn't have any net effect on the spinner gui item
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(GONE);
                    return tv;
                } else {
                    // Normal case
                    return super.getDropDownView(position, null, parent);
                }
            }
        };
        objectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return objectArrayAdapter;
    }

    public void setCoordinates(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        updateLayout();
    }

    public void setFloatingWindowListener(FloatingWindowListener floatingWindowListener) {
        this.mFloatingWindowListener = floatingWindowListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back and home keys are consumed and handled like a touch outside the window, so the
        // listener decides what happens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            mFloatingWindowListener.onFloatingWindowOutsideClickListener();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Drags the window using raw screen coordinates, because the view moves under the finger
        // and view-relative coordinates would shift with it. For example, if the previous raw
        // point is (100,200) and the move arrives at (130,190), x grows by 30 and y shrinks by 10.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartDragX = e.getRawX();
                mStartDragY = e.getRawY();
                mPrevDragX = e.getRawX();
                mPrevDragY = e.getRawY();
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                mFloatingWindowListener.onFloatingWindowOutsideClickListener();
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (e.getRawX() - mPrevDragX);
                int deltaY = (int) (e.getRawY() - mPrevDragY);

                mLayoutParams.x += deltaX;
                mLayoutParams.y += deltaY;
                mPrevDragX = e.getRawX();
                mPrevDragY = e.getRawY();
                updateLayout();
                return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of R.array.spinnerList: 1 opens MainActivity, 2 maximizes, 3
        // reports an outside click, and 4 stops HeadService. The placeholder at 0 falls through
        // the switch and does nothing.
        switch (position) {
            // cần đưa chỗ này vào strings.xml
            // tạo List<Object> tương ứng với R.array.spinnerList
            case 1:
                Intent i = new Intent(mContext, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                break;
            case 2:
                getDisplayMetrics();
                // Maximizing fills the width and the height below the status bar.
                setSize(screenWidth, screenHeight - getStatusBarHeight());
                break;
            case 3:
                mFloatingWindowListener.onFloatingWindowOutsideClickListener();
                break;
            case 4:
                mContext.stopService(HeadService.newIntent(mContext));
                break;
        }
        // Setting the selection back to 0 can trigger onItemSelected with position 0, which the
        // switch ignores.
        mSpinnerMenu.setSelection(0);//spinner hiển thị item đầu tiên

    }

    private void setSize(int screenWidth, int screenHeight) {
        mLayoutParams.width = screenWidth;
        mLayoutParams.height = screenHeight;
        updateLayout();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(TAG, "onNothingSelected");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e(TAG, "onQueryTextSubmit: ");
        String choosenWord, finalDefinition, language;
        finalDefinition = language = null;
        Cursor wordMatches = DictionaryHelper.getInstance(mContext)
                .getWordMatches(DatabaseSchema.DictTable.NAME,
                        query.trim(), null, "2", false);
        if (wordMatches != null) {
            try {
                wordMatches.moveToFirst();
                choosenWord = wordMatches.getString(wordMatches
                        .getColumnIndex(DatabaseSchema.DictTable.Cols.WORD));
                finalDefinition = wordMatches.getString(wordMatches
                        .getColumnIndex(DatabaseSchema.DictTable.Cols.DEFINITION));
                language = wordMatches.getString(wordMatches
                        .getColumnIndex(DatabaseSchema.DictTable.Cols.LANGUAGE));
                UserWordHelper.getInstance(mContext).addWord(DatabaseSchema.RecentTable.NAME,
                        new UserWord(choosenWord, DatabaseSchema.DictTable.NAME, finalDefinition));
                String data = Utils.getHTMLData(finalDefinition);
                mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            } catch (Exception e) {
                Log.e(TAG, "onQueryTextSubmit: " + e.getMessage());
            } finally {
                wordMatches.close();
                updateLayout();
            }
        } else {
            mWebView.loadDataWithBaseURL(null, mContext.getString(R.string.sorry) + " " + query,
                    "text/html", "utf-8", null);
        }
        // This goes through the override below, so it also clears the query text and refocuses the
        // search box.
        setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange");
        // Returning false leaves text changes, including suggestion updates, to the SearchView.
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning true stops the SearchView from copying the selected suggestion into the query
        // while suggestions are navigated.
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Log.d(TAG, "onSuggestionClick");
        // This cursor belongs to the suggestions adapter, which closes it when it changes cursor.
        Cursor cursor = (Cursor) mSearchView.getSuggestionsAdapter().getItem(position);
        String choosenWord, finalDefinition, language;
        choosenWord = cursor.getString(cursor
                .getColumnIndex(DatabaseSchema.DictTable.Cols.WORD));
        finalDefinition = cursor.getString(cursor
                .getColumnIndex(DatabaseSchema.DictTable.Cols.DEFINITION));
        language = cursor.getString(cursor
                .getColumnIndex(DatabaseSchema.DictTable.Cols.LANGUAGE));
        UserWordHelper.getInstance(mContext).addWord(DatabaseSchema.RecentTable.NAME,
                new UserWord(choosenWord, DatabaseSchema.DictTable.NAME, finalDefinition));
        String data = Utils.getHTMLData(finalDefinition);
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        updateLayout();
        setVisibility(View.VISIBLE);
        return true;
    }

    public void updateLayout() {
        // The view has to still be attached here, so this must not be called after destroy().
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the window empties the query without submitting it and focuses the search box.
        // The null checks cover calls made before the constructor assigns mSearchView.
        if (visibility == VISIBLE) {
            if (mSearchView != null) {
                mSearchView.setQuery("", false);
                mSearchView.requestFocus();
            }
        } else if (visibility == INVISIBLE) {
            if (mSearchView != null) mSearchView.clearFocus();
        }
        super.setVisibility(visibility);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void destroy() {
        // After removal the window must not be updated again; clearing the listener drops the
        // reference to the owner.
        mWindowManager.removeView(FloatingWindow.this);
        mFloatingWindowListener = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        getDisplayMetrics();
        updateLayout();
    }

    private void getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The height is read from the platform's status_bar_height dimension, and 0 is used when
        // that resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Turns a tapped link in a definition into a new search. The scheme and the last character are
     * stripped, and a punycode host is converted to Unicode. Returning true keeps the WebView from
     * navigating.
     */
    class MyWebViewClient extends WebViewClient {
        private static final String TAG = "MyWebViewClient";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "URL: " + IDN.toUnicode(cutHttp(url)));
            setValueSearch(IDN.toUnicode(cutHttp(url)));
            // Scrolls the new definition back to the top.
            mWebView.scrollTo(0, 0);
            return true;
        }

        private String cutHttp(String input) {
            // xoá "http://" và kí tự cuối trong URL
            return input.substring(7, input.length() - 1);
        }
    }

    public void setValueSearch(String value) {
        // khi gọi setQuery(String, true) tự động gọi onSubmitQueryText
        mSearchView.setQuery(value, true);
    }


    /**
     * Resizes the window from its corner handle. Because this listener consumes the touches, the
     * window's own onTouchEvent does not move the window while the corner is being dragged.
     */
    private class FloatingWindowResizeListener implements View.OnTouchListener {
        int deltaX, deltaY;

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevDragX = e.getRawX();
                    mPrevDragY = e.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    deltaX = (int) (e.getRawX() - mPrevDragX);
                    deltaY = (int) (e.getRawY() - mPrevDragY);

                    // resizeLimit may zero the deltas before they are applied, so a step that
                    // would cross a limit is dropped.
                    resizeLimit();

                    mLayoutParams.width += deltaX;
                    mLayoutParams.height += deltaY;
                    mPrevDragX = e.getRawX();
                    mPrevDragY = e.getRawY();
                    updateLayout();
                    return true;
            }
            return false;
        }


        /**
         * Width stays strictly between half and the full screen width, and height strictly between
         * a quarter of the screen and the screen minus the status bar. A step that would cross a
         * limit is rejected, not clamped: with screenWidth 1080, width 1070 and deltaX 15, the
         * result 1085 is at least 1080, so deltaX becomes 0 and the width stays 1070.
         */
        private void resizeLimit() {
            if ((mLayoutParams.width + deltaX) >= screenWidth ||
                    (mLayoutParams.width + deltaX) <= screenWidth / 2) {
                deltaX = 0;
            }
            if ((mLayoutParams.height + deltaY) >= (screenHeight - getStatusBarHeight()) ||
                    (mLayoutParams.height + deltaY) <= (screenHeight / 4)) {
                deltaY = 0;
            }
        }
    }
}
