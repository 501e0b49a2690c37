// Stand-in for the Google Mobile Ads SDK's listener base (com.google.android.gms.ads.AdListener),
// written for this project. No network, no rendering: every callback does nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}
}
