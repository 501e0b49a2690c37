// Stand-in for the Chartboost SDK's delegate base class (com.chartboost.sdk.ChartboostDelegate),
// written for this project with the callbacks FFMessageIntercept and ChartboostDelegateJoin call or
// override. No network, no rendering: every callback does nothing and every should... answers true.
package com.chartboost.sdk;

import com.chartboost.sdk.b.a_2.a_3;
import com.chartboost.sdk.b.a_2.b;

public class ChartboostDelegate {
    public void didInitialize() {}

    // Interstitial
    public boolean shouldRequestInterstitial(String location) { return true; }
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public void didCacheInterstitial(String location) {}
    public void didFailToLoadInterstitial(String location, b error) {}
    public void didDisplayInterstitial(String location) {}
    public void didDismissInterstitial(String location) {}
    public void didClickInterstitial(String location) {}
    public void didCloseInterstitial(String location) {}
    public void didFailToRecordClick(String location, a_3 error) {}

    // More apps
    public boolean shouldRequestMoreApps(String location) { return true; }
    public boolean shouldDisplayMoreApps(String location) { return true; }
    public void didDisplayMoreApps(String location) {}
    public void didCacheMoreApps(String location) {}
    public void didDismissMoreApps(String location) {}
    public void didCloseMoreApps(String location) {}
    public void didClickMoreApps(String location) {}
    public void didFailToLoadMoreApps(String location, b error) {}

    // Rewarded video
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void didDisplayRewardedVideo(String location) {}
    public void didCacheRewardedVideo(String location) {}
    public void didFailToLoadRewardedVideo(String location, b error) {}
    public void didDismissRewardedVideo(String location) {}
    public void didCloseRewardedVideo(String location) {}
    public void didClickRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
    public void willDisplayVideo(String location) {}

    // In-play
    public void didCacheInPlay(String location) {}
    public void didFailToLoadInPlay(String location, b error) {}
}
