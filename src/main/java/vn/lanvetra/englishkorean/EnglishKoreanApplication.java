package vn.lanvetra.englishkorean;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import vn.lanvetra.dictionary.application.DictionaryApplication;

public class EnglishKoreanApplication extends DictionaryApplication {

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
		MultiDex.install(this);
	}
}
