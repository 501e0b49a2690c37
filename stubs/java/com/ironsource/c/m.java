// Stand-in for the ironSource SDK's banner view (com.ironsource.c.m), written for this project.
// It is an empty FrameLayout: no network, no rendering. It keeps its size and listener in public
// fields and never calls the listener by itself.
package com.ironsource.c;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.ironsource.c.f.a_2;

public class m extends FrameLayout {
    private static final String TAG = "IronSource";

    public final h_2 size;
    public a_2 bannerListener;

    public m(Activity activity, h_2 size, Object extra) {
        super(activity);
        Log.i(TAG, "new m(activity=" + activity + ", size=" + size + ", extra=" + extra + ")");
        this.size = size;
    }

    public void setBannerListener(a_2 listener) {
        Log.i(TAG, "m.setBannerListener(listener=" + listener + ")");
        bannerListener = listener;
    }
}
