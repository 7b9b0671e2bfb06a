package vn.lanvetra.dictionary.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.dictionary.models.UserWord;

/**
 * Keeps the user's recent and favorite word lists in a local database, with one shared helper
 * built on the application context. addWord replaces an entry by deleting any row with the same
 * word and inserting a new one. When the word has a description, it stores a shortened plain-text
 * copy and a time stamp, so getWords can order recent entries by time. On a version change only
 * the recent table is dropped and rebuilt, and the favorite table is kept. getListRecentOld reads
 * recent rows and fills in missing descriptions from the dictionary through DictionaryHelper.
 */
public class UserWordHelper extends SQLiteOpenHelper {

    private static final String TAG = "UserWordHelper";

    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "user_word";
    /**
     * When built through getInstance this is the application context. getListRecentOld uses it to
     * reach DictionaryHelper.
     */
    private Context CONTEXT;

    /**
     * Set by onUpgrade so the onCreate call that follows skips creating the favorite table, which
     * still exists. onCreate resets it to false.
     */
    private boolean isUpdate = false;
    private static UserWordHelper sUserWordHelper;
    private List<UserWord> listOld;

    public UserWordHelper(Context context) {
        // A plain name places this database in the app's default database directory, unlike the
        // dictionary file on external storage.
        super(context, DATABASE_NAME, null , DATABASE_VERSION);
        CONTEXT = context;
    }

    public static synchronized UserWordHelper getInstance(Context context) {
        if (sUserWordHelper == null) {
            sUserWordHelper = new UserWordHelper(context.getApplicationContext());
        }
        return sUserWordHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // WORD is the primary key, so a word appears at most once per table. That is why addWord
        // deletes before it inserts.
        String sqlRecent = "CREATE TABLE " + DatabaseSchema.RecentTable.NAME + "(" +
                DatabaseSchema.RecentTable.Cols.WORD + " TEXT PRIMARY KEY," +
                DatabaseSchema.RecentTable.Cols.TYPE + " TEXT," +
                DatabaseSchema.RecentTable.Cols.DESCRIPTION + " TEXT," +
                DatabaseSchema.RecentTable.Cols.TIME_STAMP + " DOUBLE)";


        String sqlFavorite ="CREATE TABLE " + DatabaseSchema.FavoriteTable.NAME + "(" +
                DatabaseSchema.FavoriteTable.Cols.WORD + " TEXT PRIMARY KEY," +
                DatabaseSchema.FavoriteTable.Cols.TYPE + " TEXT)";

        // The recent table is created on both the first-install path and the upgrade path.
        sqLiteDatabase.execSQL(sqlRecent);
        // On upgrade only the recent table is recreated; the favorite table is kept
        if (isUpdate) {
            isUpdate = false;
        } else {
            sqLiteDatabase.execSQL(sqlFavorite);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "" + (CONTEXT == null));
        // Any version difference discards every recent entry, while favorites survive.
        if (oldVersion != newVersion) {
            isUpdate = true;
            String sqlDeleteRecent = "DROP TABLE IF EXISTS " + DatabaseSchema.RecentTable.NAME;
            sqLiteDatabase.execSQL(sqlDeleteRecent);
            onCreate(sqLiteDatabase);
        }
    }

    public List<UserWord> getListRecentOld(SQLiteDatabase sqLiteDatabase) {
        DictionaryHelper dictionaryHelper = DictionaryHelper.getInstance(CONTEXT);
        List<UserWord> lis = new ArrayList<>();
        // Column indexes below assume this table's create order: word, then type, then
        // description. With no ORDER BY, which ten rows are returned is up to SQLite.
        Cursor cr = sqLiteDatabase.rawQuery(String.format("SELECT * FROM %s LIMIT 10", DatabaseSchema.RecentTable.NAME), null);
        if (cr.moveToFirst()) {
            do {
                UserWord word = new UserWord();
                word.setWord(cr.getString(0));
                word.setType(cr.getString(1));

                // A table with only word and type columns has no stored description, so the
                // definition is looked up in the dictionary by the word.
                if (cr.getColumnCount() > 2) {
                    word.setDescription(cr.getString(2));
                } else {
                    String row = cr.getString(0);

                    String[] columns = new String[]{
                            DatabaseSchema.DictTable.Cols.WORD,
                            DatabaseSchema.DictTable.Cols.DEFINITION,
                            DatabaseSchema.DictTable.Cols.LANGUAGE
                    };
                    // The columns are requested in this order, so index 1 of the result is the
                    // definition.
                    Cursor tmp = dictionaryHelper.getWord(DatabaseSchema.DictTable.NAME, row, columns, null);
                    // getWord returns null on no match; a recent word missing from the dictionary
                    // keeps no description.
                    if (tmp != null) {
                        tmp.moveToFirst();
                        word.setDescription(tmp.getString(1));
                        tmp.close();
                    }
                }

                lis.add(word);
            } while (cr.moveToNext());
        }
        cr.close();

        return lis;
    }

    // Add word to table name
    public boolean addWord(String tableName, UserWord word) {
        // Deleting first avoids a primary-key clash and gives the word a fresh time stamp, which
        // moves it to the newest end of the recent order. The delete runs in its own transaction
        // before this one.
        deleteWord(tableName, word.getWord());
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // RecentTable column names are used for whichever table is given. The favorite table
            // as created here has no description or time stamp column, so the insert fails unless
            // the description is null.
            values.put(DatabaseSchema.RecentTable.Cols.WORD, word.getWord());
            values.put(DatabaseSchema.RecentTable.Cols.TYPE, word.getType());

            if (word.getDescription() != null) {
                String tmp = Html.fromHtml(word.getDescription()).toString();
                // Markup is stripped and the text is cut to 200 characters, so a 350-character
                // definition keeps its first 200. Newlines become " ;" after the cut, so each one
                // adds a character and the stored text can exceed 200.
                String deSub = tmp.length() > 200 ? tmp.substring(0, 200) : tmp.substring(0, tmp.length());
                deSub = deSub.replaceAll("\n"," ;");
                values.put(DatabaseSchema.RecentTable.Cols.DESCRIPTION, deSub);

                Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                // A time stamp is written only when there is a description. Rows without one keep
                // a null time stamp, and SQLite sorts those first in ascending order.
                values.put(DatabaseSchema.RecentTable.Cols.TIME_STAMP, timestamp.getTime());
            }

            // insertOrThrow raises on any constraint failure. The empty catch then returns false,
            // and the transaction ends without being marked successful, so nothing is written.
            db.insertOrThrow(tableName, null, values);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return success;
    }

    /**
     * Inserts on a database the caller supplies and stores the description unchanged. It deletes
     * nothing first and writes no time stamp, so an existing word makes it return false.
     */
    public boolean addWordUpdate(String tableName, UserWord word, SQLiteDatabase db) {
        boolean success = false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseSchema.RecentTable.Cols.WORD, word.getWord());
            values.put(DatabaseSchema.RecentTable.Cols.TYPE, word.getType());
            if (word.getDescription() != null)
                values.put(DatabaseSchema.RecentTable.Cols.DESCRIPTION, word.getDescription());

            db.insertOrThrow(tableName, null, values);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return success;
    }

    // Get a word from table name
    public Cursor getWord(String tableName, String word) {
        // Filters on the favorite table's word column name whatever table is given. The caller
        // must close the returned cursor.
        return getReadableDatabase().query(tableName,
                null, DatabaseSchema.FavoriteTable.Cols.WORD + " = ?", new String[] { word }, null, null, null);
    }

    // Check if a word exist
    public boolean isExist(String tableName, String word) {
        Cursor cr = getWord(tableName, word);

        boolean isExist = cr.getCount() > 0;
        cr.close();

        return isExist;
    }

    // Get all words
    public Cursor getWords(String tableName, boolean isRecent) {
        SQLiteDatabase db = getReadableDatabase();

        if (isRecent) {
            // Ascending time stamp order returns the oldest entries first.
            return db.query(tableName, null, null, null, null, null, DatabaseSchema.RecentTable.Cols.TIME_STAMP);
        } else
            return db.query(tableName, null, null, null, null, null, null);
    }

    // Delete all words
    public void deleteWords(String tableName) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            // A null where clause deletes every row in the table.
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to delete all " + tableName + " word");
        } finally {
            db.endTransaction();
        }
    }

    // Delete a word from table name
    public boolean deleteWord(String tableName, String word) {
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;
        db.beginTransaction();
        try {
            // The count of deleted rows is ignored, so this returns true even when no row matched.
            db.delete(tableName, DatabaseSchema.FavoriteTable.Cols.WORD + " = ?", new String[] { word });
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return success;
    }
}
