// Stand-in for the Chartboost SDK's static entry point (com.chartboost.sdk.a_2), written for this
// project. No network, no rendering: each call logs under "Chartboost"; whether a location has a
// cached interstitial comes from a public set that only the example and tests fill. It never calls
// a delegate by itself.
package com.chartboost.sdk;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private static final String TAG = "Chartboost";

    public static final Set<String> cachedLocations = new HashSet<>();
    public static Boolean autoCache;

    public static boolean d(String location) {
        boolean cached = cachedLocations.contains(location);
        Log.i(TAG, "a_2.d(location=" + location + ") hasInterstitial -> " + cached);
        return cached;
    }

    public static void e(String location) {
        Log.i(TAG, "a_2.e(location=" + location + ") cacheInterstitial");
    }

    public static void f(String location) {
        Log.i(TAG, "a_2.f(location=" + location + ") showInterstitial");
    }

    public static void a(boolean autoCache) {
        Log.i(TAG, "a_2.a(autoCache=" + autoCache + ") setAutoCacheAds");
        a_2.autoCache = autoCache;
    }
}
