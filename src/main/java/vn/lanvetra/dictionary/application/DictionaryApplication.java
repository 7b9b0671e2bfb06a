package vn.lanvetra.dictionary.application;

import android.app.Application;
import android.os.Bundle;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import vn.lanvetra.dictionary.utils.TTSHelper;

/**
 * Application object that starts the text-to-speech helper and the ad SDK process check when the
 * process starts. It also offers two analytics helpers: a screen-view hit through the Tracker and
 * a select-content event through Firebase. Neither analytics field is assigned in this class.
 */
public class DictionaryApplication extends Application {
    public FirebaseAnalytics mFirebaseAnalytics;
    public Tracker mTracker;

    public void sendActivity(String activityName) {
        // While no tracker is set, screen views are dropped without an error.
        if (mTracker != null) {
            mTracker.setScreenName(activityName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void sendEventLog(String log) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, log);
        // There is no null check here, so mFirebaseAnalytics must be set before this is called.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.isInAdsProcess(this);
        TTSHelper.getIns().init(this);
    }
}
