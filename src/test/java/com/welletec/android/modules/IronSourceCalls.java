/*
 * Base for IronSource adapter tests, driving the adapter the way native code would. Before each
 * test it resets the public static fields of l, boots the player screen through Engine and makes a
 * fresh adapter. Tests reach AdsBridge's private dispatchCall and handleQuery by reflection. They
 * then read back what went to native with sent() and what was logged under "IronSource" with
 * sdk(). Both reads clear what they read, so each check sees only what came after the last one.
 */
package com.welletec.android.modules;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.ironsource.c.l;
import com.welletec.fatapptrunk.Engine;
import com.welletec.nativestub.NativeCalls;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

/** The engine's side of AdsBridge: boots, then calls the private JNI entry points. */
abstract class IronSourceCalls {
    Activity activity;
    IronSourceAdapter ads;

    @Before
    public void boot() throws Exception {
        // Final fields are skipped. Every other field gets false if it is a boolean and null
        // otherwise.
        for (Field f : l.class.getFields()) {
            if (!Modifier.isFinal(f.getModifiers())) f.set(null, f.getType() == boolean.class ? false : null);
        }
        activity = Engine.boot();
        ads = new IronSourceAdapter();
    }

    void init(String[]... rows) throws Exception {
        // Varargs makes the arguments {rows, true}, matching the id 0 call that EngineStart posts.
        call(0, rows, true);
    }

    void call(int id, Object... args) throws Exception {
        invoke("dispatchCall", id, args);
    }

    boolean query(int type) throws Exception {
        // Every query goes out as id 9 with the argument pair {type, "p"}.
        return (Boolean) invoke("handleQuery", 9, new Object[] {type, "p"});
    }

    private Object invoke(String name, int id, Object[] args) throws Exception {
        // The lookup is on AdsBridge because getDeclaredMethod does not find methods inherited by
        // IronSourceAdapter.
        Method m = AdsBridge.class.getDeclaredMethod(name, int.class, Object[].class);
        m.setAccessible(true);
        return m.invoke(ads, id, args);
    }

    /** What AdsBridge sent to native since the last look, without the isReady/isLoaded asks. */
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String c : NativeCalls.calls) {
            // The substring(12) cuts the "AdsBridge.c " prefix (eleven characters and a space), so
            // only the recorded arguments remain. Entries ending in ", null]" are left out.
            if (c.startsWith("AdsBridge.c") && !c.endsWith(", null]")) out.add(c.substring(12));
        }
        NativeCalls.calls.clear();
        return out;
    }

    /** What the ad SDK was told since the last look. */
    static String sdk() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("IronSource")) s.append(i.msg).append('\n');
        ShadowLog.clear();
        return s.toString();
    }

    static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
