package com.welletec.fatapptrunk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.welletec.fatapptrunk.lifecycle.LifecycleActor;
import com.welletec.mlpf.UnityPlayerActivity;
import com.welletec.nativestub.NativeCalls;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Plays the engine's part for tests: its calls come from another thread while the main looper
 * runs what they post, as UnityPluginBridge expects.
 */
public final class Engine {
    public interface Call {
        void run() throws Exception;
    }

    /** Opens the player screen and boots the plug-in on it, as the engine does at start. */
    public static UnityPlayerActivity boot() {
        // Cleared first, so the new activity and start see no actors or native calls from an
        // earlier test.
        reset();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        run(() -> UnityPluginBridge.start(UnityPlayer.class, activity));
        return activity;
    }

    /** Runs call on an engine thread until it returns; a failure there fails the caller. */
    public static void run(Call call) {
        // An array, so the engine thread's lambda can hand its failure back.
        Throwable[] failure = {null};
        Thread engine = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "engine");
        engine.start();
        try {
            // The main looper is idled between short joins so that what the engine thread posts,
            // and waits on, runs meanwhile. A plain join would hang on any such wait.
            while (engine.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                engine.join(5);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // One more idle, for posts made just before the engine thread ended.
        shadowOf(Looper.getMainLooper()).idle();
        if (failure[0] != null) {
            // Rethrown on the test thread, where JUnit sees it.
            throw new AssertionError(failure[0]);
        }
    }

    /** Drops what an earlier test left in the process-wide state. */
    @SuppressWarnings("unchecked")
    public static void reset() {
        try {
            // Actors are dropped before onDestroy, so actors left by an earlier test get no
            // destroy call.
            Field actors = SharedState.lifecycleDispatcher.getClass().getDeclaredField("actors");
            actors.setAccessible(true);
            ((List<LifecycleActor>) actors.get(SharedState.lifecycleDispatcher)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        SharedState.lifecycleDispatcher.onDestroy();
        SharedState.mainHandler = null;
        SharedState.currentActivity = null;
        NativeCalls.calls.clear();
        NativeCalls.ready = false;
        NativeCalls.loaded = false;
    }
}
