/*
 * Declares the ad operations a caller can drive: lifecycle and visibility hooks, loading and
 * showing interstitials and rewarded videos, checks by area, and opening or closing an offer wall.
 */
package com.welletec.android.modules;

public interface AdController {
    void onResume();

    void onVisibilityChanged(int visibility);

    void showInterstitial(String s_area, String to_show);

    void showRewardedVideo(String what, String to_show, String reward);

    void requestRewardedVideo();

    void onWindowVisibility(int visibility);

    void showOfferWall(String what);

    void requestInterstitial();

    boolean canShowInterstitial(String area);

    boolean isInterstitialReady();

    boolean canShowRewardedVideo(String area);

    void closeOfferWall(String what);
}
