// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.InterstitialAd),
// written for this project. No network, no rendering: each call logs under "AdMob", keeps what it
// was given in public fields, and isLoaded() answers from a public field. It never calls the
// listener by itself; tests play the network by calling adListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AdMob";

    public String adUnitId;
    public AdListener adListener;
    public AdRequest lastRequest;
    // Answer; only the example and tests set this.
    public boolean loaded;

    public InterstitialAd(Context context) {
        Log.i(TAG, "new InterstitialAd(context=" + context + ")");
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "InterstitialAd.setAdUnitId(" + adUnitId + ")");
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        Log.i(TAG, "InterstitialAd.setAdListener(" + listener + ")");
        adListener = listener;
    }

    /**
     * Only records the request; the SDK fetches an ad and reports to the listener.
     */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "InterstitialAd.loadAd(" + request + ") unit=" + adUnitId);
        lastRequest = request;
    }

    public boolean isLoaded() {
        Log.i(TAG, "InterstitialAd.isLoaded() -> " + loaded);
        return loaded;
    }

    public void show() {
        Log.i(TAG, "InterstitialAd.show() unit=" + adUnitId);
    }
}
