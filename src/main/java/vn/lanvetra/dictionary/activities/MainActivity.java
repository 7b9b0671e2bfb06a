/*
 * Shows the words saved in the recent or favorite table, newest first, and opens a tapped word in
 * SearchDemo. onCreate sets up the toolbar, the drawer toggle, the word list and the drawer
 * entries, and onResume refills the list through loadWords. mTable is the state they share: the
 * drawer's first two entries set it and reload, and the clear entry empties whichever table it
 * names. The other drawer entries start the floating window, asking for the overlay permission
 * first when needed, or open the other apps with the slide transition.
 */
package vn.lanvetra.dictionary.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.adapters.NavListAdapter;
import vn.lanvetra.dictionary.adapters.RecentAdapter;
import vn.lanvetra.dictionary.application.DictionaryApplication;
import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.UserWordHelper;
import vn.lanvetra.dictionary.models.ItemMenu;
import vn.lanvetra.dictionary.models.UserWord;
import vn.lanvetra.dictionary.providers.DictionaryProvider;
import vn.lanvetra.dictionary.services.HeadService;
import vn.lanvetra.dictionary.views.RecyclerViewItemDecoration;
import vn.lanvetra.moreapps.activities.MoreAppsActivity;

/**
 * The launcher: a search box in the toolbar, the list of recent or favourite words, and a drawer
 * that switches and clears the list, starts the floating window and opens the other apps.
 */
public class MainActivity extends DictionaryActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate and used by loadWords and the clear entry, so neither may run before
     * onCreate.
     */
    private UserWordHelper mUserWordHelper;
    private RecentAdapter mRecentAdapter;
    private RecyclerView mRecyclerView;
    private DrawerLayout mDrawerLayout;
    /**
     * The order of the adds in onCreate is the order onItemClick's switch relies on: 0 recent, 1
     * favorite, 2 clear, 3 floating window, 4 more apps. Reordering one side needs the same change
     * on the other.
     */
    private ArrayList<ItemMenu> mItemMenus = new ArrayList<>();
    /**
     * The table whose words are listed: recent or favorite.
     */
    private String mTable = DatabaseSchema.RecentTable.NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUserWordHelper = UserWordHelper.getInstance(this);

        Toolbar toolbar = findViewById(R.id.main_tool_bar);
        setSupportActionBar(toolbar);
        // Matches mTable's starting value, so the title and the listed table agree before any
        // drawer click.
        getSupportActionBar().setTitle(R.string.recent);
        mDrawerLayout = findViewById(R.id.main_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        // Called after the listener is added, so the toolbar's drawer icon matches the drawer's
        // present state from the start.
        toggle.syncState();

        // Starts empty; the first onResume, which follows onCreate, fills it.
        mRecentAdapter = new RecentAdapter(new ArrayList<UserWord>());
        mRecyclerView = findViewById(R.id.main_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(this));
        mRecyclerView.setAdapter(mRecentAdapter);
        // Each row gets its listener when it attaches, and the position is read only at click
        // time, so a recycled row opens the word it shows now, not the one it was built for.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWord(mRecentAdapter.getItem(mRecyclerView.getChildAdapterPosition(v)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached row keeps no listener until it is attached again.
                view.setOnClickListener(null);
            }
        });

        mItemMenus.add(new ItemMenu(android.R.drawable.ic_menu_recent_history, getString(R.string.recent)));
        mItemMenus.add(new ItemMenu(R.drawable.ic_star_on, getString(R.string.favorite)));
        mItemMenus.add(new ItemMenu(android.R.drawable.ic_menu_delete, getString(R.string.clear)));
        mItemMenus.add(new ItemMenu(android.R.drawable.ic_menu_view, getString(R.string.floating_window)));
        mItemMenus.add(new ItemMenu(android.R.drawable.ic_menu_more, getString(R.string.more_apps)));
        ListView navList = findViewById(R.id.main_nav_list);
        navList.setAdapter(new NavListAdapter(mItemMenus, this));
        navList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made while another screen was in front.
        loadWords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_engkorexplain_menu, menu);
        // The bookmark action from the shared menu is hidden, since this screen shows no single
        // word to bookmark.
        menu.findItem(R.id.action_bookmark).setVisible(false);
        // Typed words go to the default searchable, SearchDemo.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryRefinementEnabled(true);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DictionaryApplication) getApplication()).sendEventLog(mItemMenus.get(position).getTitle());
        // The drawer closes first, so the user sees the new list or the screen that opens.
        mDrawerLayout.closeDrawers();
        switch (position) {
            case 0:
                showList(DatabaseSchema.RecentTable.NAME, R.string.recent);
                break;
            case 1:
                showList(DatabaseSchema.FavoriteTable.NAME, R.string.favorite);
                break;
            case 2:
                // Deletes only the table now shown, then reloads so the list empties at once.
                mUserWordHelper.deleteWords(mTable);
                loadWords();
                break;
            case 3:
                // Before Android M no check is needed. From M on, without the overlay permission
                // the user is sent to this app's settings page and must choose the entry again
                // after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                } else {
                    // Each start shows the window again, even when the service is already running.
                    startService(HeadService.newIntent(this));
                }
                break;
            case 4:
                startActivity(new Intent(this, MoreAppsActivity.class));
                animStartActivity();
                break;
        }
    }

    private void showList(String table, int title) {
        // mTable must be set before loadWords runs, because loadWords reads it.
        mTable = table;
        getSupportActionBar().setTitle(title);
        loadWords();
    }

    /**
     * Lists the words of the shown table, the newest first.
     */
    private void loadWords() {
        List<UserWord> words = new ArrayList<>();
        // The second argument is true only for the recent table.
        Cursor cursor = mUserWordHelper.getWords(mTable, mTable.equals(DatabaseSchema.RecentTable.NAME));
        // The favorite table is read with the recent table's column names too.
        int word = cursor.getColumnIndex(DatabaseSchema.RecentTable.Cols.WORD);
        int type = cursor.getColumnIndex(DatabaseSchema.RecentTable.Cols.TYPE);
        // getColumnIndex returns -1 when the table has no description column, and each word then
        // gets a null description.
        int description = cursor.getColumnIndex(DatabaseSchema.RecentTable.Cols.DESCRIPTION);
        // Reads from the last row back to the first, so rows a, b, c are listed as c, b, a.
        if (cursor.moveToLast()) {
            do {
                words.add(new UserWord(cursor.getString(word), cursor.getString(type),
                        description < 0 ? null : cursor.getString(description)));
            } while (cursor.moveToPrevious());
        }
        // The cursor is closed here; the adapter only gets the plain list built from it.
        cursor.close();
        mRecentAdapter.updateRecycleView(words);
    }

    private void openWord(UserWord word) {
        // Builds the word's address the way DICT_CONTENT_URI describes, e.g. "hello" becomes the
        // dictionary URI followed by "/word/hello".
        Uri uri = Uri.withAppendedPath(DictionaryProvider.DICT_CONTENT_URI, "word/" + word.getWord());
        startActivity(SearchDemo.newIntentWithUri(this, uri, false));
        animStartActivity();
    }
}
