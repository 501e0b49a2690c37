/*
 * Checks the order of native lifecycle calls on two SimpleNativeLifecycleActor instances, with
 * handles 1 and 2. Each recorded pair is [handle, code]. Actor 1 registers before the bridge
 * starts. Actor 2 registers after it and catches up on codes 0, 2, 4. A second register or
 * unregister throws. Background, foreground, shutdown and a restart then reach actor 1 only.
 */
package com.welletec.fatapptrunk;

import static org.junit.Assert.*;

import com.unity3d.player.UnityPlayer;
import com.welletec.fatapptrunk.lifecycle.SimpleNativeLifecycleActor;
import com.welletec.mlpf.UnityPlayerActivity;
import com.welletec.nativestub.NativeCalls;
import java.lang.reflect.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginBridgeTest {
    /** Native code reaches the actor's private methods through JNI. */
    private static Object jni(Object actor, String name) throws Exception {
        Method method = SimpleNativeLifecycleActor.class.getDeclaredMethod(name);
        method.setAccessible(true);
        try {
            return method.invoke(actor);
        } catch (InvocationTargetException e) {
            // The actor's exception is unwrapped so assertThrows sees the RuntimeException itself.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void engineDrivesActorsAndLateOnesCatchUp() throws Exception {
        // Clears actors registered by earlier tests, which would otherwise add pairs to the list.
        Engine.reset();
        Constructor<?> create = SimpleNativeLifecycleActor.class.getDeclaredConstructor(long.class);
        create.setAccessible(true);
        // The long passed here is the handle that appears first in each recorded pair.
        Object early = create.newInstance(1L);
        Object late = create.newInstance(2L);
        jni(early, "register");

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Engine.run(() -> UnityPluginBridge.start(UnityPlayer.class, activity));
        // The bridge's own start call is removed so that only actor calls remain in the list.
        assertTrue(NativeCalls.calls.remove(0).startsWith("UnityPluginBridge.i [Handler"));
        jni(late, "register");
        assertThrows(RuntimeException.class, () -> jni(late, "register"));
        // Unregistering gives actor 2 the codes 5, 3, 1, mirroring its 0, 2, 4.
        jni(late, "unregister");
        assertThrows(RuntimeException.class, () -> jni(late, "unregister"));
        Engine.run(() -> UnityPluginBridge.setBackgrounded(true));
        Engine.run(() -> UnityPluginBridge.setBackgrounded(false));
        Engine.run(UnityPluginBridge::shutdown);
        // After the restart, actor 1 gets 0, 2, 4 again, while actor 2 gets nothing.
        Engine.run(() -> UnityPluginBridge.start(UnityPlayer.class, activity));

        assertEquals("[[1, 0], [1, 2], [1, 4], [2, 0], [2, 2], [2, 4], [2, 5], [2, 3], [2, 1],"
                + " [1, 5], [1, 3], [1, 2], [1, 4], [1, 1], [1, 0], [1, 2], [1, 4]]",
                NativeCalls.calls.toString().replace("SimpleNativeLifecycleActor.a ", ""));
    }
}
