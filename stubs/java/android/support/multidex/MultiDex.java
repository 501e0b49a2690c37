// Stand-in for the multidex support library (served only as an aar, which a Maven compile cannot
// use). Every VM here has multidex built in, so install only logs.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public class MultiDex {
    public static void install(Context context) {
        Log.i("MultiDex", "install");
    }
}
