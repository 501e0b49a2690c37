/*
 * Sets up the IronSource entry of the ad bridge and passes later bridge calls to the IronSourceAds
 * controller it creates. init finds the "ironsource" row in params, builds the controller and
 * reports progress through sendStringToAdapter. It then hands the controller's listeners and the
 * app key to l, and registers start and stop hooks that call l with the current activity. The
 * banner methods act only when init has created the controller.
 */
package com.welletec.android.modules;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.lifecycle.EmptyLifecycleActor;
import com.ironsource.c.l;

public class IronSourceAdapter extends AdsBridge {

	/**
	 * Stays negative when params has no "ironsource" row, which is why every method checks for an
	 * index of 0 or more.
	 */
	public static int adapterIndex = 0;

	@Override
	@Keep
	void init(String[][] params, boolean debug) {

		// One slot per params row, but only the IronSource slot is filled here.
		adapters = new AdController[params.length];
		adapterIndex = indexOfKey(params, "ironsource");

		if (adapterIndex >= 0) {

			adapters[adapterIndex] = new IronSourceAds(this, debug);

			// The row must hold at least three entries: the app key at index 1 and the user id at
			// index 2.
			String appKey = params[adapterIndex][1];
			String appUserId = params[adapterIndex][2];
			// on Amazon devices the advertising id is used as user id when ad tracking is allowed
			if("Amazon".equals(Build.MANUFACTURER) ) {
				ContentResolver cr = SharedState.appContext.getContentResolver();
				// The default of 2 applies when the setting is absent, so the id is replaced only
				// when the setting is explicitly 0.
				if (Settings.Secure.getInt(cr, "limit_ad_tracking", 2) == 0) {
					appUserId = Settings.Secure.getString(cr, "advertising_id");
				}
			}

			try {

				// The first STATE_ON message carries the app key; a second one, "Succeeded", is
				// sent only if every call below completes.
				sendStringToAdapter(adapterIndex, STATE_ON, appKey);
				if("Amazon".equals(Build.MANUFACTURER) ) {
					l.a(appUserId);
				}

				l.a(((IronSourceAds) adapters[adapterIndex]).rewardedVideo.listener);
				l.a(((IronSourceAds) adapters[adapterIndex]).offerWall.listener);
				l.a(((IronSourceAds) adapters[adapterIndex]).interstitial.listener);
				l.a(SharedState.currentActivity, appKey);

				SharedState.lifecycleDispatcher.register(new EmptyLifecycleActor() {
					@Override
					public void onStart() {
						super.onStart();
						l.a(SharedState.currentActivity);
					}

					@Override
					public void onStop() {
						super.onStop();
						l.b(SharedState.currentActivity);
					}
				});

				sendStringToAdapter(adapterIndex, STATE_ON, "Succeeded");

			} catch (RuntimeException r) {
				// Only a RuntimeException is caught, and its message is reported as STATE_ERROR;
				// the lifecycle hooks stay unregistered if the throw happens before them.
				sendStringToAdapter(adapterIndex, STATE_ERROR, r.getLocalizedMessage());
			}
		}
	}

	@Override
	void activate() {
		if(adapters != null && adapterIndex >= 0 && adapters[adapterIndex] != null) {
			((IronSourceAds) adapters[adapterIndex]).refreshBanner();
		}
	}
	@Override
	void setMuted(boolean muted) {
		if(adapters != null && adapterIndex >= 0 && adapters[adapterIndex] != null) {
			((IronSourceAds) adapters[adapterIndex]).updateBannerPosition(muted);
		}
	}
	@Override
	void pause() {
		if(adapters != null && adapterIndex >= 0 && adapters[adapterIndex] != null) { 
			((IronSourceAds) adapters[adapterIndex]).hideBanner();
		}
	}
	@Override
	void preload() {
		com.ironsource.c.c.a_2.a(SharedState.currentActivity);
	}

	@Override
	void setPersonalized(boolean personalized) {
		l.a(SharedState.appContext, personalized);
	}

	@Override
	void onConsentChanged(boolean consent) {
		l.a(consent);
	}

}
