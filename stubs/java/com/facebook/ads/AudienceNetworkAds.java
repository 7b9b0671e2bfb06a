// Stand-in for the Facebook Audience Network SDK, an ad service that can't be reached here:
// only the member the app calls. This app never runs in an ads process.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        Log.d("AudienceNetworkAds", "isInAdsProcess: " + context.getPackageName());
        return false;
    }
}
