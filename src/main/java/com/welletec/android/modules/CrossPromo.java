/*
 * Loads one AdMob interstitial and reports its state to native code through c(response, data). Ad
 * unit IDs come from a comma-separated list and are tried in order until one loads or all have
 * failed. init runs its setup only once: it initializes MobileAds through boot, reads the stored
 * consent value, attaches the listener and starts the first load. handleRequest then lets native
 * code ask whether an ad is ready and show it.
 */
package com.welletec.android.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.welletec.fatapptrunk.SharedState;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

@Keep
public class CrossPromo {

	private static final int kRequestQueryHasInterstitial = 0;
	private static final int kRequestShowInterstitial = 1;

	/**
	 * Response codes sent as the first argument of c; the second argument is a 0/1 flag or an
	 * error code.
	 */
	private static final int kResponseCrossPromoLoading = 0;
	private static final int kResponseCrossPromoAvailable = 1;
	private static final int kResponseCrossPromoOpened = 2;
	private static final int kResponseCrossPromoClosed = 3;
	private static final int kResponseCrossPromoFailed = 4;

	private static InterstitialAd mInterstitialAd = null;
	private static Bundle mAdExtras = null;
	private static String[] adUnitIDs = null;
	private static int adUnitIndex = 0;

	private static boolean bSetupCalled = false;

	@Keep
	private static native void c(int aResponse, int aData);
	
	private static boolean mBoot = false;
	
	@Keep
	public static void boot(Object[] aParams) {
		// Expects aParams[0] to be the AdMob app ID and aParams[1] the unit ID list; with fewer
		// entries it does nothing, and mBoot keeps MobileAds.initialize to a single call.
		if(aParams != null && aParams.length > 1) {
			if(!mBoot) {
				mBoot = true;
				MobileAds.initialize(SharedState.appContext, (String)aParams[0]);
			}
		}
	}
	
	/**
	 * Needs at least two entries in aParams, because aParams[1] is read directly. Returns true
	 * only on the first call; later calls return false and do not reload.
	 */
	@Keep
	private static boolean init(Object[] aParams) {
		if(!bSetupCalled)
		{
			boot(aParams);
			// For example, "a,b" gives two units, which are tried as "a" first and then "b".
			adUnitIDs = ((String)aParams[1]).split(",");
			adUnitIndex = 0;
			mAdExtras = null;
			SharedPreferences prefs = SharedState.currentActivity.getSharedPreferences("com.welletec.android.trunk", Context.MODE_PRIVATE);
			if(prefs != null)
			{
				// Defaults to 1 when the key is missing, so only an explicit 0 switches requests
				// to non-personalized ads through the "npa" extra.
				int consent = prefs.getInt("SHARED_CONSENT_STATUS", 1);
				if(consent == 0)
				{
					mAdExtras = new Bundle();
					mAdExtras.putString("npa","1");
				}
			}
			mInterstitialAd = new InterstitialAd(SharedState.appContext);
			mInterstitialAd.setAdUnitId(adUnitIDs[0]);

			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() { // Code to be executed when an ad finishes loading.
					// Sends the availability flag before clearing the loading flag, so native code
					// sees the ad as ready when loading ends.
					CrossPromo.c(kResponseCrossPromoAvailable,1);
					CrossPromo.c(kResponseCrossPromoLoading,0);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) { // Code to be executed when an ad request fails.
					CrossPromo.c(kResponseCrossPromoFailed,errorCode);

					// With two IDs, the first failure moves the index to 1 and retries with "b".
					// The second failure makes the index 2, which is at least the length of 2, so
					// the code reports the ad as unavailable and stops. kResponseCrossPromoFailed
					// is sent on every failure.
					adUnitIndex++;
					if(adUnitIndex >= adUnitIDs.length)
					{
						CrossPromo.c(kResponseCrossPromoAvailable,0);
						CrossPromo.c(kResponseCrossPromoLoading,0);
					}
					else
					{
						mInterstitialAd.setAdUnitId(adUnitIDs[adUnitIndex]);
						if(mAdExtras != null)
							mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,mAdExtras).build());
						else
							mInterstitialAd.loadAd(new AdRequest.Builder().build());
					}
				}

				@Override
				public void onAdOpened() { // Code to be executed when the ad is displayed.
					CrossPromo.c(kResponseCrossPromoOpened,0);
				}

				@Override
				public void onAdLeftApplication() { // Code to be executed when the user has left the app.
				}

				@Override
				public void onAdClosed() { // Code to be executed when the interstitial ad is closed.
					CrossPromo.c(kResponseCrossPromoClosed,0);
				}
			});

			// Loading is signalled before the first request, so a synchronous listener callback
			// cannot be overwritten by it.
			c(kResponseCrossPromoLoading,1);

			if(mAdExtras != null)
				mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,mAdExtras).build());
			else
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			
			bSetupCalled = true;
			return true;
		}
		return false;
	}

	@Keep
	private static boolean handleRequest(int aRequest) {
		// Both requests return false until an ad is loaded; the show request calls show() only
		// then, and unknown codes return false.
		switch (aRequest) {
		case kRequestQueryHasInterstitial:
			if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
				return false;
			}
			return true;

		case kRequestShowInterstitial:
			if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
				return false;
			}
			mInterstitialAd.show();
			return true;

		}

		return false;
	}
}
