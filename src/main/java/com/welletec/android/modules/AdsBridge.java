/*
 * Receives numbered ad queries through the private dispatchCall and handleQuery, each with an
 * Object array laid out per query number, and reports to native code through the native method c
 * under its own codes. Subclasses implement setup, pausing, preloading, audio, consent and
 * personalization, while the shared adapters array carries per-adapter actions, show requests and
 * visibility changes. While adapters is null, adapter queries return false and rewarded or
 * interstitial show requests answer setConsent(false) at once.
 */
package com.welletec.android.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

import com.welletec.fatapptrunk.NativeLibraries;
import com.welletec.fatapptrunk.SharedState;

import java.io.IOException;

public abstract class AdsBridge {

	public static final Integer STATE_OFF = 0;
	public static final Integer STATE_ON = 1;
	public static final Integer STATE_PENDING = 2;
	public static final Integer STATE_ERROR = 3;
	
	/**
	 * Indexed by the adapter number in args[0]; this class never assigns it, and only queries 3,
	 * 4, 5 and 9 skip null slots.
	 */
	AdController[] adapters;
	/**
	 * Holds args[3] of the latest rewarded-video show request.
	 */
	public String lastValue;
	
	abstract void init(String[][] keys, boolean mixedAudio);
	abstract void pause();
	abstract void activate();
	abstract void preload();

	abstract void setMuted(boolean muted);
	abstract void onConsentChanged(boolean consent);
	abstract void setPersonalized(boolean personalized);
	
	AdsBridge() {
		// Build flavour check: only aggregate builds relink the native ads library
		if ( "unityplugin".equals("aggregate") )
		{
			try
			{
				NativeLibraries.PerformReLink(SharedState.appContext, "fatappads");
			}
			catch (IOException | PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Query 9 scans the non-null adapters for ad type args[0] at placement args[1]: type 1 uses
	 * canShowRewardedVideo, type 2 canShowInterstitial, and any other type is true once one
	 * non-null adapter exists. Setting i to adapters.length stops at the first match; other query
	 * numbers return false.
	 */
	@Keep
	private boolean handleQuery(int name, Object[] args)
	{
		boolean result;
		switch (name) {
			case 9:
				result = false;
				int type = (Integer)args[0];
				String placement = (String) args[1];
				if (adapters != null) {
					for (int i = 0; i < adapters.length; i++) {
						if (adapters[i] != null) {
							switch (type) {
								case 1: if (adapters[i].canShowRewardedVideo(placement)) {
									result = true;
									i = adapters.length;
								}
									break;
								case 2: if (adapters[i].canShowInterstitial(placement)) {
									result = true;
									i = adapters.length;
								}
									break;
								default:
									result = true;
									i = adapters.length;
							}
						}
					}
				}	
				break;
			default: // Unhandled method call
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Arguments are cast unchecked, so a wrong type or an adapter index out of range throws; query
	 * 9 and unknown numbers do nothing here.
	 */
	@Keep
	private void dispatchCall(int name, Object[] args)
	{
		switch (name) {
			case 0: //AD_QUERY_INIT
				// args[0] must hold only String arrays; each row is cast into a new String[][]
				// before init.
				Object[] rawMediations = (Object[])args[0];
				String[][] mediations = new String[rawMediations.length][];
				for (int i = 0; i < rawMediations.length; i++) {
					mediations[i] = (String[])rawMediations[i];
				}
				init(mediations, (Boolean)args[1]); //if params aren't valid - let it crash
				break;
			case 1: //AD_QUERY_ACTION
				if (adapters != null) {
					AdController adapter = adapters[(Integer)args[0]];
					switch ((Integer)args[1]) {
						case 0: adapter.onResume();
							break;
						case 1: adapter.requestRewardedVideo();
							break;
						case 2: adapter.requestInterstitial();
							break;
					}
				}
				break;
			case 2: //AD_QUERY_SHOW
				Integer adType = (Integer)args[1];
				if (adapters != null) {
					AdController adapter = adapters[(Integer)args[0]];
					switch (adType) {
						case 0: adapter.showOfferWall((String)args[2]);
							break;
						case 1: lastValue = (String)args[3];
							adapter.showRewardedVideo((String)args[2], lastValue, (String) args[4]);
							break;
						// An interstitial that is not ready is answered with setConsent(false)
						// instead of being shown.
						case 2: if (!adapter.isInterstitialReady()) {
									setConsent(false);
								} else {
									adapter.showInterstitial((String) args[2], (String) args[3]);
								}
							break;
					}
				} else {
					switch (adType) {
						case 1: setConsent(false);
							break;
						case 2: setConsent(false);
							break;
					}
				}
				break;
			case 3: //AD_QUERY_CLOSE (Offerwall only)
				if (adapters != null) {
					AdController adapter = adapters[(Integer) args[0]];
					if (adapter != null) {
						adapter.closeOfferWall((String) args[1]);
					}
				}
				break;
			case 4:  //AD_QUERY_VISIBILITY (Android surface)
				if (adapters != null) {
					for (int i = 0; i < adapters.length; i++) {
						if (adapters[i] != null) {
							adapters[i].onVisibilityChanged((int)args[0]);
						}
					}
				}
				break;
			case 5: //AD_QUERY_WINDOW_VISIBILITY (Android window)
				if (adapters != null) {
					for (int i = 0; i < adapters.length; i++) {
						if (adapters[i] != null) {
							adapters[i].onWindowVisibility((int)args[0]);
						}
					}
				}
				break;
			case 6: //AD_QUERY_UPDATE_AUDIO
				setMuted((Boolean)args[0]);
				break;
			case 7: //AD_QUERY_PAUSE
				pause();
				break;
			case 8: //AD_QUERY_PRELOAD
				preload();
				break;
			case 10: //AD_QUERY_ACTIVATE
				activate();
				break;
			case 11: //AD_QUERY_SET_CONSENT
				Boolean consent = (Boolean)args[0];
				SharedPreferences prefs = SharedState.currentActivity.getSharedPreferences("com.welletec.android.trunk", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = prefs.edit();
				// Stored as 1 or 0; apply updates memory at once and disk in the background, then
				// subscribers get onConsentChanged.
				prefEditor.putInt("SHARED_CONSENT_STATUS", consent? 1 : 0);
				prefEditor.apply();
				onConsentChanged(consent);
				break;
			case 12: //AD_QUERY_SET_PERSONALIZED
				setPersonalized((Boolean)args[0]);
				break;
		}
	}

	void sendStringToAdapter(Integer adapter, Integer n, String val) {c(0, new Object[] {adapter, n, val});}
	void sendAdapterCommand(Integer adapter, Integer n, Boolean val) {c(1, new Object[] {adapter, n, val});}
	void setConsent(Boolean val) {c(2, new Object[] {val});}

	/**
	 * Returns the first row whose first element equals key, or -1; each row needs a non-null first
	 * element or the call throws.
	 */
	protected int indexOfKey(String[][] mediations, String key) {
		for (int i = 0; i < mediations.length; i++) {
			if (mediations[i][0].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public void sendMetric(Double value, String type, String parameter, Boolean forResponse) {c(4, new Object[] {value, type, parameter, forResponse});}
	public void sendOfferwallCredits(Integer amount, Integer total, boolean byInteraction) {c(9, new Object[] {amount, total, byInteraction});}
	/**
	 * Both take element 0 of c's result as a Boolean, so codes 6 and 7 need a non-empty array
	 * back.
	 */
	public boolean isReady() {return (Boolean) c(6, null)[0];}
	public boolean isLoaded() {return (Boolean) c(7, null)[0];}
	public void sendBannerState(boolean showing, boolean bottom, int height) {c(8, new Object[] {showing, bottom, height});}

	private native Object[] c(int name, Object[] args);
}
