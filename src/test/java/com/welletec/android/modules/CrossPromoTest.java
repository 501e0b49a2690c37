/*
 * Drives CrossPromo's private init and handleRequest through reflection, replays listener
 * callbacks on the InterstitialAd it stores, and compares the native reports in NativeCalls.calls.
 * CrossPromo keeps its state in static fields, so setUp resets them and MobileAds.appId before
 * each test.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.*;
import com.welletec.fatapptrunk.Engine;
import com.welletec.fatapptrunk.SharedState;
import com.welletec.nativestub.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

	@Before
	public void setUp() throws Exception {
		field("mBoot").set(null, false);
		field("bSetupCalled").set(null, false);
		field("mInterstitialAd").set(null, null);
		MobileAds.appId = null;
		Engine.boot();
		NativeCalls.calls.clear();
	}

	@Test
	public void bootAndInitRunOnceAndReportTheAd() throws Exception {
		// A boot with null or with a single parameter must not start ads: no app id is set and
		// both request codes answer false.
		CrossPromo.boot(null);
		CrossPromo.boot(new Object[] {"one"});
		assertNull(MobileAds.appId);
		assertFalse(request(0) || request(1));
		// Only the first init returns true; the second init and the later two-parameter boot
		// change nothing, so the app id and unit u1 come from the first call.
		assertEquals(true, init("app", "u1,u2"));
		assertEquals(false, init("app2", "u3"));
		CrossPromo.boot(new Object[] {"app3", "u"});
		InterstitialAd ad = ad();
		assertEquals("app", MobileAds.appId);
		assertEquals("u1", ad.adUnitId);
		assertTrue(ad.lastRequest.networkExtras.isEmpty());
		assertFalse(request(0) || request(1));
		ad.adListener.onAdLoaded();
		// Both requests answer true once the ad is loaded, yet only one InterstitialAd.show log
		// appears for the two of them.
		ad.loaded = true;
		assertTrue(request(0) && request(1));
		assertEquals(1, ShadowLog.getLogsForTag("AdMob").stream().filter(l -> l.msg.startsWith("InterstitialAd.show")).count());
		ad.adListener.onAdOpened();
		ad.adListener.onAdClosed();
		assertEquals(reports("0, 1", "1, 1", "0, 0", "2, 0", "3, 0"), NativeCalls.calls);
	}

	@Test
	public void failuresMoveThroughUnitsWithConsentExtras() throws Exception {
		// Consent status 0 saved before init gives both requests an AdMobAdapter extra with npa
		// set to "1".
		SharedState.currentActivity.getSharedPreferences("com.welletec.android.trunk", 0).edit()
				.putInt("SHARED_CONSENT_STATUS", 0).commit();
		init("app", "u1,u2");
		InterstitialAd ad = ad();
		AdRequest first = ad.lastRequest;
		// The first load failure moves to unit u2 with a new request; the second, with both units
		// tried, leaves lastRequest unchanged.
		ad.adListener.onAdFailedToLoad(3);
		AdRequest second = ad.lastRequest;
		assertEquals("u2", ad.adUnitId);
		assertNotSame(first, second);
		for (AdRequest r : List.of(first, second)) {
			assertEquals("1", r.networkExtras.get(AdMobAdapter.class).getString("npa"));
		}
		ad.adListener.onAdFailedToLoad(2);
		assertSame(second, ad.lastRequest);
		assertEquals(reports("0, 1", "4, 3", "4, 2", "1, 0", "0, 0"), NativeCalls.calls);
	}

	static List<String> reports(String... args) {
		return List.of(args).stream().map(a -> "CrossPromo.c [" + a + "]").toList();
	}

	static Field field(String name) throws Exception {
		Field f = CrossPromo.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static InterstitialAd ad() throws Exception {
		return (InterstitialAd) field("mInterstitialAd").get(null);
	}

	static Object call(String name, Class<?> type, Object arg) {
		// The one-slot array carries the result out of the lambda, which may only capture
		// effectively final locals.
		Object[] result = {null};
		Engine.run(() -> {
			Method m = CrossPromo.class.getDeclaredMethod(name, type);
			m.setAccessible(true);
			result[0] = m.invoke(null, arg);
		});
		return result[0];
	}

	static Object init(Object... params) {
		return call("init", Object[].class, params);
	}

	static boolean request(int request) {
		return (Boolean) call("handleRequest", int.class, request);
	}
}
