package vn.lanvetra.dictionary.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import vn.lanvetra.dictionary.databases.DatabaseSchema;
import vn.lanvetra.dictionary.databases.DictionaryHelper;

/**
 * Answers the search box's suggestion queries with the dictionary's prefix matches.
 */
public class DictionaryProvider extends ContentProvider {
    public static final String AUTHORITY = "vn.lanvetra.dictionary.provider";
    /**
     * Its first path segment is the dictionary table, the type that a looked-up word is stored
     * with; a word's data is this URI followed by "word/" and the word.
     */
    public static final Uri DICT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + DatabaseSchema.DictTable.NAME);

    private static final int SEARCH_SUGGEST = 0;
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    @Override
    public boolean onCreate() {
        // The dictionary is opened on the first query, once the application has set up the schema.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (sURIMatcher.match(uri) != SEARCH_SUGGEST) {
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                DatabaseSchema.DictTable.Cols.WORD,
                DatabaseSchema.DictTable.Cols.DEFINITION,
                DatabaseSchema.DictTable.Cols.LANGUAGE};
        return DictionaryHelper.getInstance(getContext()).getWordMatches(
                DatabaseSchema.DictTable.NAME, uri.getLastPathSegment(), columns, null, false);
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
