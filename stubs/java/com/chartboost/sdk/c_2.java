// Stand-in for the Chartboost SDK's responder interface (com.chartboost.sdk.c_2), written for this
// project with the callbacks ChartboostDelegateJoin forwards to it. No network, no rendering.
package com.chartboost.sdk;

import com.chartboost.sdk.b.a_2.a_3;
import com.chartboost.sdk.b.a_2.b;

public interface c_2 {
    void didInitialize();

    boolean shouldRequestInterstitial(String location);
    boolean shouldDisplayInterstitial(String location);
    void didCacheInterstitial(String location);
    void didFailToLoadInterstitial(String location, b error);
    void didDismissInterstitial(String location);
    void didCloseInterstitial(String location);
    void didClickInterstitial(String location);
    void didDisplayInterstitial(String location);

    void didFailToLoadMoreApps(String location, b error);
    void didFailToRecordClick(String location, a_3 error);

    boolean shouldDisplayRewardedVideo(String location);
    void didCacheRewardedVideo(String location);
    void didFailToLoadRewardedVideo(String location, b error);
    void didDismissRewardedVideo(String location);
    void didCloseRewardedVideo(String location);
    void didClickRewardedVideo(String location);
    void didCompleteRewardedVideo(String location, int reward);
    void didDisplayRewardedVideo(String location);
    void willDisplayVideo(String location);

    void didCacheInPlay(String location);
    void didFailToLoadInPlay(String location, b error);
}
