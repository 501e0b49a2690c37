// Stand-in for the crash reporting initializer, written for this project: it only logs.
package io.fabric.unity.android;

import android.content.Context;
import android.util.Log;

public class FabricInitializer {
    public enum Caller { Android }

    public static void initializeFabric(Context context, Caller caller) {
        Log.i("Fabric", "initializeFabric " + caller);
    }
}
