/*
 * Lets native code drive a Chartboost interstitial at the "ff_message" location and hear back
 * about it through c(response, data). It also keeps every other location working for the existing
 * delegate. dispatchRequest handles native requests: the setup request only sets a flag, and the
 * others call com.chartboost.sdk.a_2 with the fixed location. Once setup has been dispatched,
 * modifyChartboostDelegate swaps the given delegate for a shared InterceptDelegate and keeps the
 * original as the forwarding target. If setup has not been dispatched, the original delegate is
 * returned unchanged. Callbacks for "ff_message" become native responses; all others go to the
 * stored delegate, or fall back to false or no action when none is stored.
 */
package com.welletec.android.modules;

import android.support.annotation.Keep;

import com.chartboost.sdk.ChartboostDelegate;

@Keep
public class FFMessageIntercept {
	
	/**
	 * Request codes from native code, matching the cases in dispatchRequest; any other value
	 * returns false.
	 */
	private static final int kRequestSetup = 0;
	private static final int kRequestQueryHasInterstitial = 1;
	private static final int kRequestShowInterstitial = 2;
	private static final int kRequestCacheInterstitial = 3;

	/**
	 * Response codes sent as the first argument of c; the data argument is 0 except on load
	 * failure.
	 */
	private static final int kResponseFFMessageOpened = 0;
	private static final int kResponseFFMessageAvailable = 1;
	private static final int kResponseFFMessageNotAvailable = 2;
	private static final int kResponseDidFailToRecordClick = 3;
	private static final int kResponseFFMessageClosed = 4;
	private static final int kResponseFFMessageClicked = 5;
	
	private static boolean bSetupCalled = false;
	
	@Keep
	private static native void c(int aResponse, int aData);
	
	private static final String ffMessageLocation = "ff_message";
	
	/**
	 * The delegate being wrapped; each call to modifyChartboostDelegate replaces it, so only the
	 * most recent one receives forwarded callbacks.
	 */
	private static ChartboostDelegate fyberDelegate;
	/**
	 * Created once and reused, so repeated calls to modifyChartboostDelegate return the same
	 * object.
	 */
	private static ChartboostDelegate ffMessageIntercept;
	
	@Keep
	private static boolean dispatchRequest(int aRequest) {
		boolean result = false;

		switch (aRequest) {
		case kRequestSetup:
			bSetupCalled = true;
			break;
			
		case kRequestQueryHasInterstitial:
			result = com.chartboost.sdk.a_2.d(ffMessageLocation);
			break;
			
		// Calls a_2.f only when a_2.d reports true for the location, and returns true only in that
		// case.
		case kRequestShowInterstitial:
			if(com.chartboost.sdk.a_2.d(ffMessageLocation)) {
				com.chartboost.sdk.a_2.f(ffMessageLocation);
				result = true;
			}
			break;
			
		// Always returns true, whatever a_2.e does.
		case kRequestCacheInterstitial:
			com.chartboost.sdk.a_2.e(ffMessageLocation);
			result = true;
			break;
		}

		return result;
	}
	
	/**
	 * The setup request must already have been dispatched for the intercept to be installed. For
	 * example, if setup is dispatched first, a passed delegate D is stored and the intercept is
	 * returned; otherwise D is returned as is.
	 */
	public static ChartboostDelegate modifyChartboostDelegate(ChartboostDelegate delegate) {
		if(bSetupCalled) {
			if(ffMessageIntercept == null) {
				ffMessageIntercept = new InterceptDelegate();
			}
			fyberDelegate = delegate;
			return ffMessageIntercept;
		}
		return delegate;
	}
	
	@Keep
	private static class InterceptDelegate extends ChartboostDelegate {
		
		/**
		 * Forwards first, then calls a_2.e and a_2.a(true), so those calls run even when no
		 * delegate is stored.
		 */
		public void didInitialize() { 
			if(fyberDelegate != null)
				fyberDelegate.didInitialize();
			com.chartboost.sdk.a_2.e(ffMessageLocation);
			com.chartboost.sdk.a_2.a(true);
		}
		
		/**
		 * The "ff_message" location is always allowed; other locations defer to the stored
		 * delegate, and the answer is false when there is none.
		 */
		public boolean shouldRequestInterstitial(String aLocation) {
			if(ffMessageLocation.equals(aLocation)) return true;
			if(fyberDelegate != null) return fyberDelegate.shouldRequestInterstitial(aLocation);
			return false;
		}
		
		public boolean shouldDisplayInterstitial(String aLocation) {
			if(ffMessageLocation.equals(aLocation)) return true;
			if(fyberDelegate != null) return fyberDelegate.shouldDisplayInterstitial(aLocation);
			return false;
		}
		
		public void didCacheInterstitial(String aLocation) {
			if(ffMessageLocation.equals(aLocation)) {
				FFMessageIntercept.c(kResponseFFMessageAvailable,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didCacheInterstitial(aLocation);
			}
		}
		
		public void didFailToLoadInterstitial(String aLocation, com.chartboost.sdk.b.a_2.b error) { 
			if(ffMessageLocation.equals(aLocation)) {
				// Sends the error's enum ordinal as the data value, so error must not be null
				// here.
				FFMessageIntercept.c(kResponseFFMessageNotAvailable,error.ordinal());
			} else if(fyberDelegate != null) {
				fyberDelegate.didFailToLoadInterstitial(aLocation, error);
			}
		}
		
		public void didDisplayInterstitial(String aLocation) { 
			if(ffMessageLocation.equals(aLocation)) {
				FFMessageIntercept.c(kResponseFFMessageOpened,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didDisplayInterstitial(aLocation);
			}
		}
		
		public void didDismissInterstitial(String aLocation) { 
			if(ffMessageLocation.equals(aLocation)) {
				// Dismiss and close both report kResponseFFMessageClosed, so native code sees the
				// same code for either event.
				FFMessageIntercept.c(kResponseFFMessageClosed,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didDismissInterstitial(aLocation);
			}
		}
		
		public void didClickInterstitial(String aLocation) { 
			if(ffMessageLocation.equals(aLocation)) {
				FFMessageIntercept.c(kResponseFFMessageClicked,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didClickInterstitial(aLocation);
			}
		}
		
		public void didCloseInterstitial(String aLocation) { 
			if(ffMessageLocation.equals(aLocation)) {
				FFMessageIntercept.c(kResponseFFMessageClosed,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didCloseInterstitial(aLocation);
			}
		}
		
		public void didFailToRecordClick(String aLocation, com.chartboost.sdk.b.a_2.a_3 error) { 
			if(ffMessageLocation.equals(aLocation)) {
				FFMessageIntercept.c(kResponseDidFailToRecordClick,0);
			} else if(fyberDelegate != null) {
				fyberDelegate.didFailToRecordClick(aLocation, error);
			}
		}
		
		
		/**
		 * More Apps, rewarded video and in-play callbacks are never intercepted; they are only
		 * forwarded, and the boolean ones default to false when no delegate is stored.
		 */
		public boolean shouldRequestMoreApps(String aLocation) { 
			if(fyberDelegate != null) return fyberDelegate.shouldRequestMoreApps(aLocation);
			return false;
		}
		public boolean shouldDisplayMoreApps(String aLocation) { 
			if(fyberDelegate != null) return fyberDelegate.shouldDisplayMoreApps(aLocation); 
			return false;
		}
		public void didDisplayMoreApps(String aLocation) { 
			if(fyberDelegate != null) fyberDelegate.didDisplayMoreApps(aLocation); 
		}
		public void didCacheMoreApps(String aLocation) { 
			if(fyberDelegate != null) fyberDelegate.didCacheMoreApps(aLocation); 
		}
		public void didDismissMoreApps(String aLocation) { 
			if(fyberDelegate != null) fyberDelegate.didDismissMoreApps(aLocation); 
		}
		public void didCloseMoreApps(String aLocation) { 
			if(fyberDelegate != null) fyberDelegate.didCloseMoreApps(aLocation); 
		}
		public void didClickMoreApps(String aLocation) { 
			if(fyberDelegate != null) fyberDelegate.didClickMoreApps(aLocation); 
		}
		public void didFailToLoadMoreApps(String aLocation, com.chartboost.sdk.b.a_2.b error) { 
			if(fyberDelegate != null) fyberDelegate.didFailToLoadMoreApps(aLocation, error); 
		}
		
		
		// Rewarded Video
		public boolean shouldDisplayRewardedVideo(String aLocation) {
			if(fyberDelegate != null) return fyberDelegate.shouldDisplayRewardedVideo(aLocation);
			return false;
		}
		public void didDisplayRewardedVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didDisplayRewardedVideo(aLocation); 
		}
		public void didCacheRewardedVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didCacheRewardedVideo(aLocation); 
		}
		public void didFailToLoadRewardedVideo(String aLocation, com.chartboost.sdk.b.a_2.b error) {
			if(fyberDelegate != null) fyberDelegate.didFailToLoadRewardedVideo(aLocation, error); 
		}
		public void didDismissRewardedVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didDismissRewardedVideo(aLocation); 
		}
		public void didCloseRewardedVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didCloseRewardedVideo(aLocation); 
		}
		public void didClickRewardedVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didClickRewardedVideo(aLocation); 
		}
		public void didCompleteRewardedVideo(String aLocation, int aReward) {
			if(fyberDelegate != null) fyberDelegate.didCompleteRewardedVideo(aLocation,aReward);
		}
		
		public void didCacheInPlay(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.didCacheInPlay(aLocation); 
		}
		
		public void didFailToLoadInPlay(String aLocation, com.chartboost.sdk.b.a_2.b error) {
			if(fyberDelegate != null) fyberDelegate.didFailToLoadInPlay(aLocation, error); 
		}

		/**
		 * Forwarded for every location, including "ff_message", since this callback is not checked
		 * against the location.
		 */
		public void willDisplayVideo(String aLocation) {
			if(fyberDelegate != null) fyberDelegate.willDisplayVideo(aLocation); 
		}
	}
	
}
