/*
 * Builds a banner view for an activity, choosing the LARGE size when the screen's physical
 * diagonal is at least 7 inches and the BANNER size otherwise.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.ironsource.c.m;

final class BannerFactory {

    private static com.ironsource.c.h_2 calculateBannerSize(Window window) {

        // Get an ad size
        window.getDecorView();
        Display display = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;

        // Pixels divided by dots per inch give inches. For example, 1080 px at 400 dpi is 2.7 in
        // wide and 1920 px at 400 dpi is 4.8 in tall, so the diagonal is about 5.5 in and BANNER
        // is chosen.
        double x = (double) widthPixels / (double) outMetrics.xdpi;
        double y = (double) heightPixels / (double) outMetrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        // if tablet
        if (diagonalInches >= 7)
            return com.ironsource.c.h_2.LARGE;

        return com.ironsource.c.h_2.BANNER;
    }

    static m createBanner(Activity activity) {


        // Get an ad size
        com.ironsource.c.h_2 ad_size = calculateBannerSize(activity.getWindow());

        return new m(activity, ad_size, null);

    }
}
