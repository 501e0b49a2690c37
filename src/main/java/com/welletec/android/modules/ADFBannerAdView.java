/*
 * Wraps the app's content view so that a banner container can sit at the top or bottom above it,
 * and then shows, hides and moves that container. encloseForBannerPlacement must run first because
 * it creates both shared static views. showBannerView, hideBannerView and setBannerPosition
 * dereference gBannerView without a null check, so calling them before it, or after onDestroy,
 * throws NullPointerException. A vertical LinearLayout is laid over the content in a FrameLayout,
 * and a weighted Space fills the height the banner does not use. Inserting the banner at child
 * index 0 therefore places it at the top, and index 1 places it at the bottom.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

@Keep
public class ADFBannerAdView {
	
	private static LinearLayout gBannerLayoutView = null;
	private static FrameLayout gBannerView = null;
	/**
	 * Remembered even while the banner is hidden, so the next showBannerView inserts it on the
	 * last requested side.
	 */
	private static boolean gBannerShownAtTop = false;

	public static void onCreate() {
	}

	public static void onDestroy() {
		gBannerLayoutView = null;
		gBannerView = null;
		gBannerShownAtTop = false;
	}

	@Keep
	public static View encloseForBannerPlacement(Activity activity, View view) {
		FrameLayout layoutView = null;
		FrameLayout.LayoutParams layoutViewParams;
		LinearLayout.LayoutParams placeholderParams;

		layoutView = new FrameLayout(activity);
		layoutViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Zero height with weight 1 makes the Space take all the height left after the banner's
		// wrap_content height, which pushes the banner to its edge.
		placeholderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		placeholderParams.weight = 1.0f;

		layoutView.addView(view, layoutViewParams);

		gBannerLayoutView = new LinearLayout(activity);
		gBannerView = new FrameLayout(activity);

		// add placeholder that fills the space not taken by the banner
		Space placeholderView = new Space(activity);
		gBannerLayoutView.setOrientation(LinearLayout.VERTICAL);
		gBannerLayoutView.addView(placeholderView, placeholderParams);
		// Added after the content view so the banner layer draws above it; both children reuse the
		// same MATCH_PARENT params.
		layoutView.addView(gBannerLayoutView, layoutViewParams);

		return layoutView;
	}
	public static void showBannerView() {
		if (gBannerView.getParent() == null) {
			insertBannerView(gBannerShownAtTop);
		}
	}

	public static void hideBannerView() {
		if (gBannerView.getParent() != null) {
			gBannerLayoutView.removeView(gBannerView);
		}
	}

	public static void setBannerPosition(boolean aTop) {
		// Re-inserts only when the banner is attached and the side actually changes; otherwise
		// only the flag below is updated and takes effect on the next show.
		if (gBannerView.getParent() != null && aTop != gBannerShownAtTop) {
			gBannerLayoutView.removeView(gBannerView);
			insertBannerView(aTop);
		}
		gBannerShownAtTop = aTop;
	}

	public static FrameLayout getBannerView() {
		return gBannerView;
	}

	private static void insertBannerView(boolean aTop) {
		LinearLayout.LayoutParams insertionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		insertionParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Callers check getParent() first because adding a view that already has a parent throws
		// IllegalStateException. Index 0 puts the banner before the Space (top), and index 1 puts
		// it after it (bottom).
		gBannerLayoutView.addView(gBannerView, aTop ? 0 : 1, insertionParams);
	}

}
