// Stand-in for the ironSource ad SDK's static entry point (com.ironsource.c.l), written for this
// project from its callers. It does no network and no rendering: each call logs under "IronSource",
// keeps what it was given in public fields, and answers from public fields. It never calls a
// listener by itself; tests and the example play the network by calling the registered listeners.
package com.ironsource.c;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.c.f.i;
import com.ironsource.c.f.n;
import com.ironsource.c.f.r;

public class l {
    private static final String TAG = "IronSource";

    // Kept from the calls.
    public static String userId;
    public static String appKey;
    public static r rewardedListener;
    public static n offerwallListener;
    public static i interstitialListener;
    public static Boolean personalized;
    public static Boolean consent;
    public static m lastLoadedBanner;
    public static m lastDestroyedBanner;

    // Answers; only the example and tests set these.
    public static boolean rewardedVideoAvailable;
    public static boolean rewardedPlacementCapped;
    public static boolean interstitialReady;
    public static boolean interstitialPlacementCapped;

    public static void a(String userId) {
        Log.i(TAG, "l.a(userId=" + userId + ") setUserId");
        l.userId = userId;
    }

    public static void a(r listener) {
        Log.i(TAG, "l.a(rewardedListener=" + listener + ")");
        rewardedListener = listener;
    }

    public static void a(n listener) {
        Log.i(TAG, "l.a(offerwallListener=" + listener + ")");
        offerwallListener = listener;
    }

    public static void a(i listener) {
        Log.i(TAG, "l.a(interstitialListener=" + listener + ")");
        interstitialListener = listener;
    }

    public static void a(Activity activity, String appKey) {
        Log.i(TAG, "l.a(activity=" + activity + ", appKey=" + appKey + ") init");
        l.appKey = appKey;
    }

    public static void a(Activity activity) {
        Log.i(TAG, "l.a(activity=" + activity + ") onResume");
    }

    public static void b(Activity activity) {
        Log.i(TAG, "l.b(activity=" + activity + ") onPause");
    }

    public static void a(Context context, boolean personalized) {
        Log.i(TAG, "l.a(context=" + context + ", personalized=" + personalized + ")");
        l.personalized = personalized;
    }

    public static void a(boolean consent) {
        Log.i(TAG, "l.a(consent=" + consent + ")");
        l.consent = consent;
    }

    public static boolean b() {
        Log.i(TAG, "l.b() rewardedVideoAvailable -> " + rewardedVideoAvailable);
        return rewardedVideoAvailable;
    }

    public static void a() {
        Log.i(TAG, "l.a() showRewardedVideo");
    }

    public static void b(String placement) {
        Log.i(TAG, "l.b(placement=" + placement + ") showRewardedVideo");
    }

    public static boolean c(String placement) {
        Log.i(TAG, "l.c(placement=" + placement + ") rewardedPlacementCapped -> " + rewardedPlacementCapped);
        return rewardedPlacementCapped;
    }

    public static void c() {
        Log.i(TAG, "l.c() loadInterstitial");
    }

    public static void d() {
        Log.i(TAG, "l.d() showInterstitial");
    }

    public static void d(String placement) {
        Log.i(TAG, "l.d(placement=" + placement + ") showInterstitial");
    }

    public static boolean e() {
        Log.i(TAG, "l.e() interstitialReady -> " + interstitialReady);
        return interstitialReady;
    }

    public static boolean e(String placement) {
        Log.i(TAG, "l.e(placement=" + placement + ") interstitialPlacementCapped -> " + interstitialPlacementCapped);
        return interstitialPlacementCapped;
    }

    public static void f() {
        Log.i(TAG, "l.f() showOfferwall");
    }

    public static void g() {
        Log.i(TAG, "l.g() hideOfferwall");
    }

    public static void a(m banner) {
        Log.i(TAG, "l.a(banner=" + banner + ") loadBanner");
        lastLoadedBanner = banner;
    }

    public static void b(m banner) {
        Log.i(TAG, "l.b(banner=" + banner + ") destroyBanner");
        lastDestroyedBanner = banner;
    }
}
