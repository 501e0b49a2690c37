// Stand-in for the Google Mobile Ads SDK's entry point (com.google.android.gms.ads.MobileAds),
// written for this project. No network, no rendering: it logs under "AdMob" and keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String appId) {
        Log.i("AdMob", "MobileAds.initialize(context=" + context + ", appId=" + appId + ")");
        MobileAds.appId = appId;
    }
}
