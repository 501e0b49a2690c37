// Stand-in for the native-library relinker, written for this project. It logs each library it is
// asked to relink and whether the relink is forced; nothing is copied or loaded.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class d {
    public final boolean forced;

    d(boolean forced) {
        this.forced = forced;
    }

    public d a() {
        return new d(true);
    }

    public void a(Context context, String library) {
        Log.i("ReLinker", "relink " + library + (forced ? " (forced)" : ""));
    }
}
