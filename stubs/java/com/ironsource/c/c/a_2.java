// Stand-in for the ironSource SDK's preload helper (com.ironsource.c.c.a_2), written for this
// project. It only logs; no network, no rendering.
package com.ironsource.c.c;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    public static void a(Activity activity) {
        Log.i("IronSource", "c.a_2.a(activity=" + activity + ") preload");
    }
}
