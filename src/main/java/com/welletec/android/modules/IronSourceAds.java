/*
 * Implements the ad controller by handing each ad kind to an inner helper for rewarded video,
 * interstitial, offer wall or banner. Each helper holds an SDK listener object, and its callbacks
 * report results to the adapter given to the constructor. Most callbacks post their work to
 * SharedState.mainHandler, but the banner load callbacks and the offer wall credit callback act
 * directly. The adapter learns availability through sendAdapterCommand with a kind code: 1 for
 * rewarded video, 2 for interstitial and 3 for banner. It learns outcomes through setConsent and
 * sendMetric, and it also receives offer wall credits and banner visibility with height. The
 * banner follows the activity lifecycle through a registered actor and a hidden, requesting and
 * showing state machine.
 */
package com.welletec.android.modules;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.lifecycle.EmptyLifecycleActor;
import com.ironsource.c.e.k;
import com.ironsource.c.f.i;
import com.ironsource.c.f.n;
import com.ironsource.c.f.r;
import com.ironsource.c.l;
import com.ironsource.c.m;

public class IronSourceAds implements AdController {

    /**
     * Controls log output and the extra delayed readiness log in the interstitial ready callback,
     * and is fixed at construction.
     */
    private final boolean debugEnabled;

    // banner
    final BannerAd banner;
    // OfferWall
    final OfferWall offerWall;
    // Interstitial
    final Interstitial interstitial;
    final RewardedVideo rewardedVideo;
    /**
     * The adapter that receives every result. The inner classes reach it as
     * IronSourceAds.this.listener because each of them shadows the name with its own SDK listener
     * field.
     */
    private final IronSourceAdapter listener;

    /**
     * The helpers are created before the adapter field is assigned, so their constructors do not
     * use the adapter; BannerAd's constructor only registers a lifecycle actor.
     */
    IronSourceAds(IronSourceAdapter listener, boolean debugEnabled) {
        rewardedVideo = new RewardedVideo();
        interstitial = new Interstitial();
        offerWall = new OfferWall();
        banner = new BannerAd();
        this.listener = listener;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Writes to the info log under the tag FatApp only when debugging is enabled, and every helper
     * logs through this method.
     */
    void log(String text) {
        if (debugEnabled) {
            Log.i("FatApp", text);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    /**
     * Does not start a load. It reports kind 1 as available when l.b() returns true and sends
     * nothing otherwise, so the adapter is never told "unavailable" from here.
     */
    @Override
    public void requestRewardedVideo() {
        rewardedVideo.notifyAvailability();
    }

    @Override
    public void onWindowVisibility(int visibility) {

    }

    /**
     * Starts a load, and the outcome reaches the adapter later as kind 2 through the interstitial
     * listener.
     */
    @Override
    public void requestInterstitial() {
        interstitial.loadInterstitial();
    }

    /**
     * The what argument is ignored here, so the same offer wall is shown for any value.
     */
    @Override
    public void showOfferWall(String what) {
        offerWall.showOfferWall();
    }

    /**
     * Returns the negation of l.e(area) and consults no local state.
     */
    @Override
    public boolean canShowInterstitial(String area) {
        return !l.e(area);
    }

    /**
     * Returns the negation of l.c(area) and consults no local state.
     */
    @Override
    public boolean canShowRewardedVideo(String area) {
        return !l.c(area);
    }

    @Override
    public void showRewardedVideo(String what, String to_show, String reward) {
        rewardedVideo.showRewardedVideo(what, to_show, reward);
    }

    /**
     * Unlike canShowInterstitial, this calls the no-argument l.e() and ignores any area.
     */
    @Override
    public boolean isInterstitialReady() {
        return interstitial.isReady();
    }

    @Override
    public void showInterstitial(String s_area, String to_show) {
        interstitial.showInterstitial(s_area, to_show);
    }

    /**
     * The what argument is ignored here as well.
     */
    @Override
    public void closeOfferWall(String what) {
        offerWall.hideOfferWall();
    }

    /**
     * Tracks one rewarded show. rewardItem holds a reward until the close is handled, and
     * rewardPending marks a close that arrived before any reward, so whichever of close and reward
     * is handled second reports the result.
     */
    class RewardedVideo {
        k rewardItem;
        boolean rewardPending;
        /**
         * These are the SDK callbacks; the ones that touch rewardItem, rewardPending or the
         * adapter post to the main handler so those updates run on that thread.
         */
        final r listener = new r() {

            @Override
            public void r_() {}

            // When the close arrives, nothing is reported if the adapter's isLoaded() is true. If
            // no reward has arrived yet, it waits 2000 ms for one; if a reward is already stored,
            // it reports at once.
            @Override
            public void s_() {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdClosed");

                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!IronSourceAds.this.listener.isLoaded()) {
                            if (RewardedVideo.this.rewardItem == null) {
                                // Setting rewardPending lets a reward that arrives during the wait
                                // report the result itself and clear the flag, which turns this
                                // timeout's report into a no-op.
                                RewardedVideo.this.rewardPending = true;
                                SharedState.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the close is still pending after 2000 ms, no reward
                                        // came. The adapter gets setConsent(true), and also a
                                        // metric of 0.0 with its lastValue unless isReady() is
                                        // true.
                                        if (RewardedVideo.this.rewardPending) {
                                            RewardedVideo.this.rewardPending = false;
                                            IronSourceAds.this.listener.setConsent(true);
                                            if (!IronSourceAds.this.listener.isReady())
                                                IronSourceAds.this.listener.sendMetric(0.0, IronSourceAds.this.listener.lastValue, null, false);
                                        }
                                    }
                                }, 2000);
                            } else {
                                // A reward already arrived. The metric is 1.0 with lastValue when
                                // the adapter is not ready, and otherwise rewardItem.d() as a
                                // double with rewardItem.c(). The item is then cleared so a later
                                // close does not report it twice.
                                if (RewardedVideo.this.rewardItem != null && !RewardedVideo.this.rewardPending) {
                                    IronSourceAds.this.listener.setConsent(true);
                                    if (!IronSourceAds.this.listener.isReady())
                                        IronSourceAds.this.listener.sendMetric(1.0, IronSourceAds.this.listener.lastValue, null, false);
                                    else
                                        IronSourceAds.this.listener.sendMetric((double) rewardItem.d(), rewardItem.c(), null, false);
                                    RewardedVideo.this.rewardItem = null;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void a_(boolean canPlay) {
                if (canPlay)
                    SharedState.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 1, true);
                        }
                    });
                else
                    SharedState.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 1, false);
                        }
                    });
            }

            @Override
            public void t_() {}

            @Override
            public void u_() {}

            @Override
            public void a(k reward) {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdRewarded:" + reward);

                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardItem = reward;
                        if (rewardPending) {
                            rewardPending = false;
                            IronSourceAds.this.listener.setConsent(true);
                            if (!IronSourceAds.this.listener.isReady())
                                IronSourceAds.this.listener.sendMetric(1.0, IronSourceAds.this.listener.lastValue, null, false);
                            else
                                IronSourceAds.this.listener.sendMetric((double) rewardItem.d(), rewardItem.c(), null, false);
                            rewardItem = null;
                        }
                    }
                });
            }

            @Override
            public void a_(com.ironsource.c.d.b error) {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoShowFail:" + error);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.setConsent(false);
                    }
                });

            }

            @Override
            public void b(k placement) {
                log("AdFramework-ironSource:RewardedVideo:onRewardedVideoAdClicked:" + placement);

            }

        };

        /**
         * A false l.b() sends nothing, so a stale "available" state at the adapter is not
         * withdrawn here.
         */
        void notifyAvailability() {
            log("AdFramework-ironSource:requestAvailability:RewardedVideo auto");
            if (l.b()) {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 1, true);
                    }
                });
            }
        }

        /**
         * An empty reward string selects the no-argument l.a(), and a non-empty one is passed to
         * l.b(String); reward must not be null because length() is called on it. Both fields are
         * reset first so state from an earlier show does not carry over. When l.b() is false, the
         * adapter gets setConsent(false) instead.
         */
        void showRewardedVideo(String what, String to_show, String reward) {
            String currency = reward.length() > 0 ? reward : null;

            rewardPending = false;
            if (l.b()) {
                rewardItem = null;
                if (currency == null)
                    l.a();
                else
                    l.b(currency);
                log("AdFramework-ironSource:launchRewardedVideoWithCurrency:RewardedVideo auto");
            } else {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.setConsent(false);
                    }
                });

                log("AdFramework-ironSource:launchRewardedVideoWithCurrency:Unavailable");
            }
        }
    }

    /**
     * Forwards credits to the adapter and turns a show failure into setConsent(false) and w_ into
     * setConsent(true), both on the main thread.
     */
    class OfferWall {
        final n listener = new n() {

            @Override
            public boolean a(int amount, int total, boolean isByInteraction) {
                IronSourceAds.this.listener.sendOfferwallCredits(amount, total, isByInteraction);
                return true;
            }

            @Override
            public void c_(com.ironsource.c.d.b error) {
                log("AdFramework-ironSource:OfferWall:onOfferwallShowFail:" + error);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.setConsent(false);
                    }
                });

            }

            @Override
            public void b(com.ironsource.c.d.b error) {
                log("AdFramework-ironSource:OfferWall:onGetOfferwallCreditsFail:" + error);
            }

            @Override
            public void v_() {
            }

            @Override
            public void a(boolean isAvailable) {
            }

            @Override
            public void w_() {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.setConsent(true);
                    }
                });

            }
        };

        void showOfferWall() {
            l.f();
        }

        void hideOfferWall() {
            l.g();
        }
    }

    /**
     * Runs a three-state machine of hidden, requesting and showing, with load flags. loading marks
     * a load in flight, loaded marks a ready banner not yet shown, wantsShow holds the caller's
     * last request and atBottom holds the side. As a layout listener on the container, it reports
     * the banner height and centres the banner.
     */
    class BannerAd implements View.OnLayoutChangeListener {

        private final int stateHidden = 0;
        private final int stateRequesting = 1;
        private final int stateShowing = 2;

        m bannerView;
        boolean atBottom;
        boolean wantsShow;
        boolean loading;
        boolean loaded;
        private int state = stateHidden;
        /**
         * Acts only while requesting; a load that finishes in another state just leaves its flags
         * set. On success it shows the banner only if still wanted. On failure it rebuilds the
         * view by force and leaves it hidden without starting another load.
         */
        private void onLoadFinished() {
            if (state == stateRequesting) {
                state = stateHidden;
                if (loaded) {
                    if (wantsShow)
                        showBannerView();
                } else
                    reloadBanner(true);
            }
        }

        /**
         * Load callbacks run directly rather than through the main handler, and they report the
         * result to the adapter as kind 3 before the state machine reacts.
         */
        final com.ironsource.c.f.a_2 listener = new com.ironsource.c.f.a_2() {

            @Override
            public void a() {
                log("AdFramework-IronSource:Banner:onBannerAdLoaded");

                loading = false;
                loaded = true;
                IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 3, true);
                onLoadFinished();
            }

            @Override
            public void a(com.ironsource.c.d.b error) {
                log("AdFramework-IronSource:Banner:onBannerAdLoadFailed:"+error);

                loading = false;
                loaded = false;
                IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 3, false);
                onLoadFinished();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }
        };

        /**
         * The banner view is tied to the activity lifecycle. It is created and added at index 0 in
         * onCreate, and removed and released in onDestroy, so bannerView is null between those two
         * points. onCreate also follows the layout of that activity's banner container, and onDestroy
         * ends a running load and a show, so the next activity starts hidden.
         */
        BannerAd() {
            SharedState.lifecycleDispatcher.register(new EmptyLifecycleActor() {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    bannerView = BannerFactory.createBanner(SharedState.currentActivity);
                    bannerView.setBannerListener(listener);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // onLayoutChange reads child 0 of this container and casts it to FrameLayout,
                    // so the banner has to stay at index 0.
                    ADFBannerAdView.getBannerView().addView(bannerView, 0, layoutParams);
                    ADFBannerAdView.getBannerView().addOnLayoutChangeListener(BannerAd.this);
                }
                @Override
                public void onDestroy() {
                    ADFBannerAdView.getBannerView().removeView(bannerView);
                    ADFBannerAdView.getBannerView().removeOnLayoutChangeListener(BannerAd.this);
                    l.b(bannerView);
                    loading = false;
                    loaded = false;
                    state = stateHidden;
                    bannerView = null;
                }
            });
        }

        /**
         * This is the single path for banner visibility to the adapter, carrying the showing flag,
         * the side and the height in pixels, which is 0 when hidden.
         */
        void reportShowing(boolean isShowing, boolean bottom, int height)
        {
            log("AdFramework-IronSource:Banner:onBannerAdShowing:" + (isShowing ? "Yes" : "No") + " with height:" + height);
            IronSourceAds.this.listener.sendBannerState(isShowing, bottom, height);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int newHeight = bottom - top;
            if (newHeight > 0 && state == stateShowing) {
                reportShowing(true, atBottom, newHeight);
                FrameLayout layout = (FrameLayout) v;
                if (layout.getChildCount() > 0) {
                    FrameLayout frameLayout = (FrameLayout) layout.getChildAt(0);
                    if (frameLayout.getChildCount() > 0) {
                        // Centre the banner horizontally inside its container
                        View view = frameLayout.getChildAt(0);
                        view.setTranslationX(((right-left) - view.getWidth())/2);
                    }
                }
            }
        }

        /**
         * Starts a load only when nothing is loading, no loaded banner is waiting and nothing is
         * showing. Because it goes through requestBanner, the state becomes requesting, and a
         * successful load is shown only if wantsShow is set.
         */
        void refreshBanner() {
            if (!loading && !loaded && state != stateShowing)
                requestBanner();
        }

        /**
         * Records the wish to show. A banner already showing is only moved, and only when the side
         * changes. A hidden banner is shown if it is loaded, or requested otherwise. While
         * requesting, only wantsShow and the side change and onLoadFinished decides.
         */
        void updatePosition(boolean bottom) {
            wantsShow = true;
            if (state == stateShowing && atBottom != bottom)
            {
                // setBannerPosition takes the inverse of bottom, the same inversion used in
                // showBannerView.
                ADFBannerAdView.setBannerPosition(!bottom);
            }
            atBottom = bottom;
            if (state == stateHidden) {
                if (loaded)
                    showBannerView();
                else
                    requestBanner();
            }
        }

        /**
         * Clears the wish to show, and unless the banner is already hidden it destroys and
         * recreates the banner view, discarding any load in progress.
         */
        void hideBanner() {
            wantsShow = false;
            reloadBanner(false);
        }

        /**
         * Always sets the state to requesting, even with a load already in flight, so that load's
         * finish is handled by onLoadFinished. A new load starts only when nothing is loading or
         * loaded, and an already loaded banner is shown at once if wanted.
         */
        private void requestBanner() {
            state = stateRequesting;
            log("AdFramework-IronSource:Banner:requestBanner");

            if (!loading) {
                log("AdFramework-IronSource:Banner:requestBanner:not loading");
                if (!loaded) {
                    loading = true;
                    log("AdFramework-IronSource:Banner:requestBanner:loadBanner");
                    l.a(bannerView);

                }
                else if (wantsShow)
                    showBannerView();
            }
        }

        /**
         * loaded is cleared so a shown banner counts as used; its height is reported by
         * onLayoutChange when the container next lays out.
         */
        private void showBannerView()
        {
            state = stateShowing;
            ADFBannerAdView.setBannerPosition(!atBottom);
            ADFBannerAdView.showBannerView();
            loaded = false;
        }

        /**
         * With force false it acts only when not hidden, and the state always ends hidden. Acting
         * means hiding the container, destroying the current view, reporting not showing with
         * height 0, clearing both load flags and inserting a fresh, unloaded view at index 0 with
         * the same listener.
         */
        private void reloadBanner(boolean force)
        {
            if (state != stateHidden || force)
            {
                ADFBannerAdView.hideBannerView();

                ADFBannerAdView.getBannerView().removeView(bannerView);
                l.b(bannerView);

                reportShowing(false, atBottom, 0);
                loading = false;
                loaded = false;

                bannerView = BannerFactory.createBanner(SharedState.currentActivity);
                bannerView.setBannerListener(listener);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                ADFBannerAdView.getBannerView().addView(bannerView, 0, layoutParams);
            }

            state = stateHidden;

        }
    }

    void refreshBanner() {
        banner.refreshBanner();
    }

    /**
     * This also records that the banner should be shown, as described for BannerAd.updatePosition.
     */
    void updateBannerPosition(boolean bottom) {
        banner.updatePosition(bottom);
    }

    void hideBanner() {
        banner.hideBanner();
    }

    /**
     * showRequested marks that showInterstitial ran since the last load, and shown becomes true
     * when a show succeeds. A show failure without a request reports nothing.
     */
    class Interstitial {
        boolean showRequested;
        boolean shown;

        /**
         * Every interstitial readiness change goes to the adapter as kind 2.
         */
        private void notifyResult(boolean isReady) {
            IronSourceAds.this.listener.sendAdapterCommand(IronSourceAdapter.adapterIndex, 2, isReady);
        }

        final i listener = new i() {

            @Override
            public void a() {
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(true);
                        log("AdFramework-ironSource:Interstitial:onInterstitialAdReadyA IsReallyReady: " + (isReady()?" YES":" NO"));
                    }
                });

                if (IronSourceAds.this.debugEnabled) {
                    SharedState.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("AdFramework-ironSource:Interstitial:onInterstitialAdReadyB IsReallyReady: " + (isReady()?" YES":" NO"));
                        }
                    }, 2000);
                }
            }

            @Override
            public void a(com.ironsource.c.d.b error) {
                log("AdFramework-ironSource:Interstitial:onInterstitialLoadFailed:" + error);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(false);
                    }
                });

            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                log("AdFramework-ironSource:Interstitial:onInterstitialClose");
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSourceAds.this.listener.setConsent(shown);
                    }
                });

                SharedState.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                },1000);
            }

            @Override
            public void d() {
                log("AdFramework-ironSource:Interstitial:onInterstitialShowSuccess");
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shown = true;
                    }
                });

            }

            @Override
            public void b_(com.ironsource.c.d.b error) {
                log("AdFramework-ironSource:Interstitial:onInterstitialShowFailed:" + error);
                SharedState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(showRequested)
                            IronSourceAds.this.listener.setConsent(false);
                    }
                });

            }

            @Override
            public void e() {
            }
        };

        /**
         * Resets both flags so a show-failure or close callback for the new load is not judged by
         * the previous show.
         */
        void loadInterstitial() {
            showRequested = false;
            shown = false;
            log("AdFramework-ironSource:requestInterstitial:Interstitial request");
            l.c();
        }

        /**
         * A non-empty to_show selects l.d(String), and an empty one selects the no-argument l.d();
         * to_show must not be null. Right after asking to show, kind 2 is reported as not ready,
         * and s_area is unused.
         */
        void showInterstitial(String s_area, String to_show) {
            showRequested = true;
            shown = false;
            if (to_show.length() > 0)
                l.d(to_show);
            else
                l.d();
            notifyResult(false);
        }

        boolean isReady() {
            return l.e();
        }
    }
}
