/*
 * Extends ChartboostDelegate and forwards each overridden callback, with its arguments unchanged,
 * to the c_2 responder given to wrap. The boolean queries hand the responder's answer straight
 * back to the caller. After release the responder field is null, and none of the forwarding
 * methods checks for that. The delegate must therefore no longer receive callbacks once release
 * has been called.
 */
package com.welletec.android.modules;

import android.support.annotation.Keep;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.c_2;

@Keep
public class ChartboostDelegateJoin extends ChartboostDelegate {
	
	private c_2 mResponder;
	
	/**
	 * Only way to build an instance, since the constructor is private; each call creates a new
	 * wrapper around the given responder.
	 */
	@Keep
	public static ChartboostDelegateJoin wrap(c_2 aResponder) {
		return new ChartboostDelegateJoin(aResponder);
	}
	
	private ChartboostDelegateJoin(c_2 aResponder) {
		mResponder = aResponder;
	}
	
	/**
	 * Drops the reference to the responder; any callback arriving afterwards would throw
	 * NullPointerException.
	 */
	public void release() {
		mResponder = null;
	}
	
	/**
	 * Boolean results are not altered or defaulted here, so the responder alone decides these
	 * answers.
	 */
	public boolean shouldRequestInterstitial(String aLocation) { return mResponder.shouldRequestInterstitial(aLocation); }
	public boolean shouldDisplayInterstitial(String aLocation) { return mResponder.shouldDisplayInterstitial(aLocation); }
	public void didCacheInterstitial(String location) { mResponder.didCacheInterstitial(location); }
	/**
	 * Error values are passed through as the SDK's own types, without being converted to codes.
	 */
	public void didFailToLoadInterstitial(String aLocation, com.chartboost.sdk.b.a_2.b error) { mResponder.didFailToLoadInterstitial(aLocation, error); }
	public void didDismissInterstitial(String aLocation) { mResponder.didDismissInterstitial(aLocation); }
	public void didCloseInterstitial(String aLocation) { mResponder.didCloseInterstitial(aLocation); }
	public void didClickInterstitial(String aLocation) { mResponder.didClickInterstitial(aLocation); }
	public void didDisplayInterstitial(String aLocation) { mResponder.didDisplayInterstitial(aLocation); }
	
	public void didFailToLoadMoreApps(String aLocation, com.chartboost.sdk.b.a_2.b error) { mResponder.didFailToLoadMoreApps(aLocation, error); }
	public void didFailToRecordClick(String aLocation, com.chartboost.sdk.b.a_2.a_3 error) { mResponder.didFailToRecordClick(aLocation, error); }
	
	// Rewarded Video
	public boolean shouldDisplayRewardedVideo(String aLocation) { return mResponder.shouldDisplayRewardedVideo(aLocation); }
	public void didCacheRewardedVideo(String aLocation) { mResponder.didCacheRewardedVideo(aLocation); }
	public void didFailToLoadRewardedVideo(String aLocation, com.chartboost.sdk.b.a_2.b error) { mResponder.didFailToLoadRewardedVideo(aLocation, error); }
	public void didDismissRewardedVideo(String aLocation) { mResponder.didDismissRewardedVideo(aLocation); }
	public void didCloseRewardedVideo(String aLocation) { mResponder.didCloseRewardedVideo(aLocation); }
	public void didClickRewardedVideo(String aLocation) { mResponder.didClickRewardedVideo(aLocation); }
	/**
	 * The reward amount reaches the responder exactly as the SDK supplied it.
	 */
	public void didCompleteRewardedVideo(String aLocation, int aReward) { mResponder.didCompleteRewardedVideo(aLocation,aReward); }
	public void didDisplayRewardedVideo(String aLocation) { mResponder.didDisplayRewardedVideo(aLocation); }
	public void willDisplayVideo(String aLocation) { mResponder.willDisplayVideo(aLocation); }
	
	public void didCacheInPlay(String aLocation) { mResponder.didCacheInPlay(aLocation); }
	public void didFailToLoadInPlay(String aLocation, com.chartboost.sdk.b.a_2.b error) { mResponder.didFailToLoadInPlay(aLocation, error); }
	
	/**
	 * Takes no location, unlike the other callbacks, and is forwarded the same way.
	 */
	public void didInitialize() { mResponder.didInitialize(); }

}
