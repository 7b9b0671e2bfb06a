package vn.lanvetra.dictionary.databases;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

import vn.lanvetra.dictionary.R;

/**
 * Opens the dictionary database file in the app's external files directory and runs full-text
 * MATCH lookups against it. getInstance keeps one shared helper built on the application context.
 * The private query method sends every lookup through a projection map, so callers can ask for
 * search-suggestion columns, and it returns null instead of an empty cursor. onCreate and
 * onUpgrade only log, so the tables must already exist in the file.
 */
public class DictionaryHelper extends SQLiteOpenHelper {
    private static final String TAG = "DictionaryHelper";
    private static final String DATABASE_NAME = "dictionary";
    private static final int DATABASE_VERSION = 1;

    /**
     * Maps each column name a caller may request to the SQL expression that produces it.
     */
    private HashMap<String, String> sDictionaryColumnMap;
    private static DictionaryHelper sDictionaryHelper;


    public DictionaryHelper(Context context) {
        // The database path is the external files directory plus "/dictionary".
        // getExternalFilesDir returns null when shared storage is unavailable, and that makes this
        // line throw.
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME, null, DATABASE_VERSION);
        sDictionaryColumnMap = buildColumnMap();
        Log.d(TAG, "new");
    }

    /**
     * Synchronized so that two threads calling it for the first time still end up with one
     * instance.
     */
    public static synchronized DictionaryHelper getInstance(Context context) {
        if (sDictionaryHelper == null) {
            sDictionaryHelper = new DictionaryHelper(context.getApplicationContext());
        }
        return sDictionaryHelper;
    }

    private HashMap<String, String> buildColumnMap() {
        Log.d(TAG, "buildColumnMap");
        HashMap<String, String> map = new HashMap<>();
        map.put(DatabaseSchema.DictTable.Cols.WORD, DatabaseSchema.DictTable.Cols.WORD);
        map.put(DatabaseSchema.DictTable.Cols.DEFINITION, DatabaseSchema.DictTable.Cols.DEFINITION);
        map.put(DatabaseSchema.DictTable.Cols.LANGUAGE, DatabaseSchema.DictTable.Cols.LANGUAGE);
        // Exposes rowid as _id, which cursor adapters and the search suggestion framework need.
        map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        // Every row gets the same constant icon column, holding the search drawable's resource id
        // as a string.
        map.put(SearchManager.SUGGEST_COLUMN_ICON_1, "'" + R.drawable.ic_search + "' AS " + SearchManager.SUGGEST_COLUMN_ICON_1);
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, DatabaseSchema.DictTable.Cols.WORD + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        // The word itself becomes each suggestion's intent data id, so picking a suggestion hands
        // back the word.
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, DatabaseSchema.DictTable.Cols.WORD + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        return  map;
    }

    public Cursor getWordMatches(String table, String query, String[] columns, String limit, boolean isPerfectMatches) {
        String selection = DatabaseSchema.DictTable.Cols.WORD +  " MATCH ? COLLATE NOCASE";
        String[] selectionArgs;
        if (isPerfectMatches) {
            // The "^" anchors the term at the start of the word column. For query "cat", a perfect
            // match uses "^cat", while a prefix search uses "^cat*", which also matches "catch" or
            // "category".
            selectionArgs = new String[] {"^" + query};
        } else {
            selectionArgs = new String[] {"^" + query + "*"};
        }
        return query(table, selection, selectionArgs, columns, limit);
    }

    public Cursor getWord(String table, String word, String[] columns, String limit) {
        // Unlike getWordMatches, this has no prefix wildcard and no COLLATE NOCASE.
        String selection = DatabaseSchema.DictTable.Cols.WORD + " MATCH ?";
        // The word is matched as text against the word column.
        String[] args = new String[] {"^" + word};
        return query(table, selection, args, columns, limit);
    }

    /**
     * Returns every row and column of the table without the projection map, and may return an
     * empty cursor rather than null.
     */
    public Cursor getWords(String table) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, null, null, null, null, null, null);
    }


    private Cursor query(String table, String selection, String[] selectionArgs, String[] columns, String limit) {
        Cursor cursor;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(table);
            // Requested columns are translated through the map. A name the map lacks makes the
            // query throw, and the catch below turns that into null.
            builder.setProjectionMap(sDictionaryColumnMap);
            // Uses the shared instance rather than this, so getInstance must have run first.
            // Otherwise the null reference throws and the catch returns null.
            SQLiteDatabase db = sDictionaryHelper.getReadableDatabase();
            cursor = builder.query(db, columns, selection, selectionArgs, null, null, null, limit);
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            } else {
                return cursor;
            }
        } catch (Exception e) {
            // Any failure is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d(TAG, "onOpen");
    }
}
