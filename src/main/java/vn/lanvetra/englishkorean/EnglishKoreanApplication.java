/*
 * Prepares the process for this dictionary app. When the base context is attached, it installs
 * multidex, writes the table and column names into the static DatabaseSchema fields, and copies
 * the bundled dictionary database into app-specific external storage if it is not already there.
 * onCreate then obtains the analytics trackers. Everything that reads the schema names or opens
 * the dictionary depends on these steps having already run during attachment.
 */
package vn.lanvetra.englishkorean;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vn.lanvetra.dictionary.application.DictionaryApplication;
import vn.lanvetra.dictionary.databases.DatabaseSchema;

public class EnglishKoreanApplication extends DictionaryApplication {
	private static final String TAG = "EnglishKoreanApplication";
	/**
	 * The asset that holds the dictionary, and the file in external storage that DictionaryHelper
	 * opens.
	 */
	private static final String DICTIONARY_ASSET = "dictionary.db";
	private static final String DICTIONARY_FILE = "dictionary";

	/**
	 * Creates the Google Analytics tracker and the Firebase instance lazily and stores them. The
	 * method is synchronized so that concurrent callers create each one only once, and later calls
	 * reuse the stored instances.
	 */
	public synchronized void getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		}
		if (mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getDefaultTracker();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run right after super.attachBaseContext, before any class from a
		// secondary dex file is loaded.
		MultiDex.install(this);
		// Before the content provider is created, which may open the dictionary.
		setUpDatabaseSchema();
		installDictionary();
	}

	private void setUpDatabaseSchema() {
		DatabaseSchema.RecentTable.NAME = "recent";
		DatabaseSchema.RecentTable.Cols.WORD = "word";
		DatabaseSchema.RecentTable.Cols.TYPE = "type";
		DatabaseSchema.FavoriteTable.NAME = "favorite";
		DatabaseSchema.FavoriteTable.Cols.WORD = "word";
		DatabaseSchema.FavoriteTable.Cols.TYPE = "type";
		DatabaseSchema.DictTable.NAME = "dictionary";
		DatabaseSchema.DictTable.Cols.WORD = "word";
		DatabaseSchema.DictTable.Cols.DEFINITION = "definition";
		DatabaseSchema.DictTable.Cols.LANGUAGE = "language";
	}

	/**
	 * Copies the dictionary from the assets to where DictionaryHelper opens it, once.
	 */
	private void installDictionary() {
		File file = new File(getExternalFilesDir(null), DICTIONARY_FILE);
		// An existing file is left untouched, so the asset is copied at most once and later
		// launches skip the copy.
		if (file.exists()) return;
		try (InputStream in = getAssets().open(DICTIONARY_ASSET);
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at end of stream, which ends the loop. Copying in 8192-byte chunks
			// keeps memory use the same whatever the size of the dictionary.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			// The failure is only logged, so startup goes on as normal.
			Log.e(TAG, "installDictionary: " + e.getMessage());
		}
	}
}
