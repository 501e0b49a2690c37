// Stand-in for the game's native side (engine plug-in code in C/C++), written for this project.
// stubs/native/fatapptrunk_unityplugin.c hands every native call here, boxed; each is logged under
// the tag "native" and kept in calls, as "Class.method [args]".
package com.welletec.nativestub;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    public static final List<String> calls = new ArrayList<>();
    // Answers of AdsBridge.c for ids 6 (isReady) and 7 (isLoaded).
    public static boolean ready;
    public static boolean loaded;

    public static synchronized Object[] call(String owner, String method, Object[] args) {
        String line = owner + "." + method + " " + Arrays.deepToString(args);
        calls.add(line);
        Log.i("native", line);
        if ("AdsBridge".equals(owner) && args[0] instanceof Integer) {
            int id = (Integer) args[0];
            if (id == 6) {
                return new Object[] {ready};
            }
            if (id == 7) {
                return new Object[] {loaded};
            }
        }
        // Every call other than AdsBridge ids 6 and 7 answers null.
        return null;
    }
}
