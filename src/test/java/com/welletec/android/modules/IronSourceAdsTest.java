/*
 * Replays listener callbacks on l after init with an ironsource row, and checks native messages
 * from sent(), the SDK log from sdk() and where the banner frame sits in the layout. The @Before
 * step discards init's output and makes rewarded video available for every test. idleFor moves
 * time on, so delayed reports and reloads are checked at exact delays.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.ironsource.c.d.b;
import com.ironsource.c.e.k;
import com.ironsource.c.h_2;
import com.ironsource.c.l;
import com.ironsource.c.m;
import com.unity3d.player.UnityPlayer;
import com.welletec.fatapptrunk.Engine;
import com.welletec.fatapptrunk.UnityPluginBridge;
import com.welletec.mlpf.UnityPlayerActivity;
import com.welletec.nativestub.NativeCalls;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest extends IronSourceCalls {
    FrameLayout frame;

    @Before
    public void initIronSource() throws Exception {
        init(new String[] {"ironsource", "key", "user"});
        sent();
        sdk();
        frame = ADFBannerAdView.getBannerView();
        l.rewardedVideoAvailable = true;
    }

    @Test
    public void rewardBeforeOrAfterCloseIsReportedOnce() throws Exception {
        call(2, 0, 1, "area", "val", "");
        l.rewardedListener.a(new k("gems", 5));
        l.rewardedListener.s_();
        idleFor(0);
        // Reward then close while NativeCalls.ready is false reports amount 1.0 with the show's
        // value val, not the reward's 5 gems.
        assertEquals(List.of("[2, [true]]", "[4, [1.0, val, null, false]]"), sent());
        NativeCalls.ready = true;
        call(2, 0, 1, "area", "val", "");
        l.rewardedListener.s_();
        idleFor(0);
        assertEquals(List.of(), sent());
        l.rewardedListener.a(new k("gems", 5));
        idleFor(3000);
        // Once ready, a close before the reward sends nothing; the reward arriving later brings
        // the close and its own 5.0 gems.
        assertEquals(List.of("[2, [true]]", "[4, [5.0, gems, null, false]]"), sent());
    }

    @Test
    public void rewardedWithoutRewardFailureAndAvailability() throws Exception {
        call(2, 0, 1, "area", "val", "");
        l.rewardedListener.s_();
        idleFor(1900);
        assertEquals(List.of(), sent());
        idleFor(100);
        // A close with no reward waits: nothing at 1900 ms, then at 2000 ms a close and 0.0 with
        // the show's value.
        assertEquals(List.of("[2, [true]]", "[4, [0.0, val, null, false]]"), sent());
        l.rewardedListener.a_(new b("fail"));
        l.rewardedListener.a_(false);
        l.rewardedListener.a_(true);
        l.rewardedVideoAvailable = false;
        call(2, 0, 1, "area", "val", "");
        idleFor(0);
        // A show failure reports false, the two availability callbacks report false then true, and
        // with availability off a show answers false.
        assertEquals(List.of("[2, [false]]", "[1, [0, 1, false]]", "[1, [0, 1, true]]", "[2, [false]]"), sent());
    }

    @Test
    public void interstitialLoadShowAndClose() throws Exception {
        call(1, 0, 2);
        l.interstitialListener.a();
        l.interstitialListener.a(new b("no fill"));
        l.interstitialListener.b_(new b("not asked"));
        idleFor(0);
        // Load success and failure report true and false for slot 2; the third callback, with no
        // show asked, sends nothing.
        assertEquals(List.of("[1, [0, 2, true]]", "[1, [0, 2, false]]"), sent());
        l.interstitialReady = true;
        call(2, 0, 2, "area", "");
        l.interstitialListener.d();
        l.interstitialListener.c();
        idleFor(0);
        assertEquals(List.of("[1, [0, 2, false]]", "[2, [true]]"), sent());
        sdk();
        idleFor(999);
        // After close, the interstitial reload waits exactly 1000 ms: absent at 999, present at
        // 1000.
        assertFalse(sdk().contains("loadInterstitial"));
        idleFor(1);
        assertTrue(sdk().contains("l.c() loadInterstitial"));
        call(2, 0, 2, "area", "");
        l.interstitialListener.b_(new b("failed"));
        l.interstitialListener.c();
        idleFor(0);
        // A failed show reports false, and the close that follows also reports false.
        assertEquals(List.of("[1, [0, 2, false]]", "[2, [false]]", "[2, [false]]"), sent());
    }

    @Test
    public void offerwallCreditsFailureAndClose() {
        assertTrue(l.offerwallListener.a(5, 10, true));
        l.offerwallListener.c_(new b("fail"));
        l.offerwallListener.w_();
        idleFor(0);
        // The credit callback answers true and is reported as code 9 with its numbers; failure and
        // close report false and true.
        assertEquals(List.of("[9, [5, 10, true]]", "[2, [false]]", "[2, [true]]"), sent());
    }

    @Test
    public void bannerShowsWhereWantedMovesAndHides() throws Exception {
        call(10);
        m first = l.lastLoadedBanner;
        assertSame(frame, first.getParent());
        call(6, true);
        first.bannerListener.a();
        ViewGroup column = (ViewGroup) frame.getParent();
        // After load and show the frame moves to index 1 of its column, and laying it out 150 high
        // reports a shown banner of height 150.
        ADFBannerAdView.showBannerView();
        assertEquals(1, column.indexOfChild(frame));
        frame.layout(0, 0, 1080, 150);
        assertEquals(List.of("[1, [0, 3, true]]", "[8, [true, true, 150]]"), sent());
        call(6, false);
        assertEquals(0, column.indexOfChild(frame));
        call(7);
        // Command 7 detaches the frame, destroys the loaded banner and leaves a new view in the
        // frame.
        assertNull(frame.getParent());
        assertSame(first, l.lastDestroyedBanner);
        assertNotSame(first, frame.getChildAt(0));
        assertEquals(List.of("[8, [false, false, 0]]"), sent());
    }

    @Test
    public void failedLoadRecreatesViewAndUnwantedLoadWaits() throws Exception {
        call(10);
        m first = l.lastLoadedBanner;
        first.bannerListener.a(new b("no fill"));
        assertSame(first, l.lastDestroyedBanner);
        // A failed load destroys the view and fills the frame with a new one, reporting failure
        // and a hidden banner of height 0.
        m second = (m) frame.getChildAt(0);
        assertNotSame(first, second);
        assertEquals(List.of("[1, [0, 3, false]]", "[8, [false, false, 0]]"), sent());
        call(10);
        assertSame(second, l.lastLoadedBanner);
        second.bannerListener.a();
        // A load finishing while no show was asked leaves the frame detached; a later hide
        // attaches it at index 0 without a new load.
        assertNull(frame.getParent());
        frame.layout(0, 0, 1080, 150);
        assertEquals(List.of("[1, [0, 3, true]]"), sent());
        l.lastLoadedBanner = null;
        call(6, false);
        assertNull(l.lastLoadedBanner);
        assertEquals(0, ((ViewGroup) frame.getParent()).indexOfChild(frame));
    }

    @Test
    public void bannerLoadsAfterRestartDuringLoad() throws Exception {
        call(10);
        // A bridge restart with a new activity during a load must still give a new frame whose
        // banner loads and reports its height.
        Engine.run(UnityPluginBridge::shutdown);
        Activity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Engine.run(() -> UnityPluginBridge.start(UnityPlayer.class, next));
        call(10);
        FrameLayout nextFrame = ADFBannerAdView.getBannerView();
        assertSame(nextFrame, l.lastLoadedBanner.getParent());
        l.lastLoadedBanner.bannerListener.a();
        call(6, true);
        nextFrame.layout(0, 0, 1080, 150);
        assertTrue(sent().contains("[8, [true, true, 150]]"));
    }

    @Test
    public void bannerSizeFromScreenDiagonal() {
        // At mdpi one dp is 1/160 inch, so these screens measure about 6.97 and 7.02 inches across
        // the diagonal, on either side of the switch from BANNER to LARGE.
        RuntimeEnvironment.setQualifiers("w672dp-h890dp-mdpi");
        assertSame(h_2.BANNER, BannerFactory.createBanner(activity).size);
        RuntimeEnvironment.setQualifiers("w672dp-h900dp-mdpi");
        assertSame(h_2.LARGE, BannerFactory.createBanner(activity).size);
    }
}
