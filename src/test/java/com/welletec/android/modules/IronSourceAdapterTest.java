/*
 * Tests the IronSource adapter using helpers from IronSourceCalls: each test passes configuration
 * rows to init, issues numbered commands with call and queries with query, and compares what
 * sent() and sdk() return with the expected messages.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;
import com.ironsource.c.l;
import com.welletec.fatapptrunk.UnityPluginBridge;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest extends IronSourceCalls {
    /**
     * OTHER is a row for another network; IRON names ironsource with a key and a user, and its
     * adapter is expected at index 1 when both rows are given.
     */
    static final String[] OTHER = {"other", "x"}, IRON = {"ironsource", "key", "user"};

    @Test
    public void initGivesKeyAndListenersAndFollowsStartStop() throws Exception {
        init(OTHER, IRON);
        // Native code hears the key and then Succeeded; l gets the adapter's three listeners and
        // the key, but no user id.
        assertEquals(List.of("[0, [1, 1, key]]", "[0, [1, 1, Succeeded]]"), sent());
        IronSourceAds ad = (IronSourceAds) ads.adapters[1];
        assertSame(ad.rewardedVideo.listener, l.rewardedListener);
        assertSame(ad.offerWall.listener, l.offerwallListener);
        assertSame(ad.interstitial.listener, l.interstitialListener);
        assertEquals("key", l.appKey);
        assertNull(l.userId);
        assertTrue(sdk().contains(") onResume"));
        // Bridge backgrounding must reach the SDK log as onPause, and its return as onResume.
        UnityPluginBridge.setBackgrounded(true);
        idleFor(0);
        assertTrue(sdk().contains(") onPause"));
        UnityPluginBridge.setBackgrounded(false);
        idleFor(0);
        assertTrue(sdk().contains(") onResume"));
    }

    @Test
    public void withoutIronSourceRowNothingIsSetUp() throws Exception {
        init(OTHER);
        // Without the ironsource row, commands 10, 6 and 7 and query 1 touch neither native code
        // nor the SDK.
        call(10);
        call(6, true);
        call(7);
        assertEquals(List.of(), sent());
        assertEquals("", sdk());
        assertFalse(query(1));
    }

    @Test
    public void amazonTakesAdvertisingIdWhenTrackingIsAllowed() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        ContentResolver cr = activity.getContentResolver();
        // On an Amazon device the row's user id is kept until limit_ad_tracking is 0, after which
        // the advertising id is used.
        Settings.Secure.putString(cr, "advertising_id", "ad-id");
        init(IRON);
        assertEquals("user", l.userId);
        Settings.Secure.putInt(cr, "limit_ad_tracking", 0);
        init(IRON);
        assertEquals("ad-id", l.userId);
    }

    @Test
    public void actionsAndShows() throws Exception {
        call(2, 0, 1, "area", "v", "");
        call(2, 0, 2, "area", "");
        // Before init, both show commands answer false.
        assertEquals(List.of("[2, [false]]", "[2, [false]]"), sent());
        init(IRON);
        sent();
        call(1, 0, 0);
        call(1, 0, 1);
        l.rewardedVideoAvailable = true;
        call(1, 0, 1);
        call(1, 0, 2);
        idleFor(0);
        // Of the four command-1 calls, only the one for slot 1 after rewarded video becomes
        // available sends a message.
        assertEquals(List.of("[1, [0, 1, true]]"), sent());
        call(2, 0, 0, "wall");
        call(2, 0, 1, "area", "v1", "gems");
        call(2, 0, 1, "area", "v2", "");
        call(3, 0, "wall");
        String told = sdk();
        for (String s : new String[] {"l.c() load", "l.f() show", "l.b(placement=gems) show", "l.a() show", "l.g() hide"}) {
            assertTrue(s, told.contains(s));
        }
        // The value of the last show, v2, is kept even though its placement is empty.
        assertEquals("v2", ads.lastValue);
        call(2, 0, 2, "area", "");
        l.interstitialReady = true;
        call(2, 0, 2, "area", "plc");
        call(2, 0, 2, "area", "");
        // Before the interstitial is ready a show answers false; once it is ready, shows with and
        // without a placement each send [1, [0, 2, false]].
        assertEquals(List.of("[2, [false]]", "[1, [0, 2, false]]", "[1, [0, 2, false]]"), sent());
        told = sdk();
        assertTrue(told.contains("l.d(placement=plc) show") && told.contains("l.d() show"));
    }

    @Test
    public void visibilityConsentPersonalisedPreload() throws Exception {
        init(OTHER, IRON);
        call(4, 1);
        call(5, 0);
        SharedPreferences prefs = activity.getSharedPreferences("com.welletec.android.trunk", 0);
        Boolean[] sdkHad = {true};
        SharedPreferences.OnSharedPreferenceChangeListener spy = (p, k) -> sdkHad[0] = l.consent;
        prefs.registerOnSharedPreferenceChangeListener(spy);
        call(11, true);
        // The listener captures l.consent when SHARED_CONSENT_STATUS is written, and null shows
        // the preference is saved before consent reaches l.
        assertNull(sdkHad[0]);
        assertEquals(1, prefs.getInt("SHARED_CONSENT_STATUS", -1));
        assertTrue(l.consent);
        call(11, false);
        assertEquals(0, prefs.getInt("SHARED_CONSENT_STATUS", -1));
        assertFalse(l.consent);
        call(12, true);
        assertTrue(l.personalized);
        call(8);
        assertTrue(sdk().contains("preload"));
    }

    @Test
    public void canShowQuery() throws Exception {
        assertFalse(query(1));
        init(OTHER, IRON);
        assertTrue(query(1) && query(2) && query(7));
        l.rewardedPlacementCapped = l.interstitialPlacementCapped = true;
        // Capping both placements makes queries 1 and 2 false, while 7 stays true.
        assertFalse(query(1));
        assertFalse(query(2));
        assertTrue(query(7));
        assertTrue(sdk().contains("l.c(placement=p)"));
    }
}
