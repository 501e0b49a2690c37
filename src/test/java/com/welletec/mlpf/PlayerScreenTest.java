/*
 * Checks that UnityPlayerActivity puts the engine view in a frame directly inside the content
 * view. It also checks that the activity forwards lifecycle, memory, configuration, focus, key,
 * touch, hover and activity-result events. The activity result reaches an actor registered with
 * SharedState.lifecycleDispatcher. Everything else shows up as "Unity" log lines, which are
 * appended after the actor's entries and compared in order.
 */
package com.welletec.mlpf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.*;
import com.welletec.fatapptrunk.*;
import com.welletec.fatapptrunk.lifecycle.EmptyLifecycleActor;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    @Test
    public void playerScreenHostsEngineViewAndForwardsEverything() {
        // Drops actors from earlier tests, so only this test's actor hears the result.
        Engine.reset();
        List<String> seen = new ArrayList<>();
        SharedState.lifecycleDispatcher.register(new EmptyLifecycleActor() {
            @Override public void onActivityResult(int request, int result, Intent data) {
                seen.add("result " + request + " " + result);
            }
        });
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup frame = (ViewGroup) activity.unityPlayer.getParent();
        assertSame(activity.findViewById(android.R.id.content), frame.getParent());

        // Drops the set-up lines, so the log starts at pause.
        ShadowLog.clear();
        controller.pause().resume();
        // Three memory calls here, but the expected list holds two lowMemory lines, so one of them
        // is not forwarded.
        activity.onLowMemory();
        activity.onTrimMemory(Activity.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(Activity.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which gives "configurationChanged 2".
        controller.configurationChange(config);
        controller.windowFocusChanged(false);
        // This constructor, taking characters, builds an ACTION_MULTIPLE event.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        // RESULT_OK is -1. This line leads the list because the actor adds to seen directly, while
        // log lines are added only after destroy.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.destroy();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Cuts everything after "{ action=" except the action name: "injectEvent KeyEvent {
            // action=ACTION_UP, …" becomes "injectEvent KeyEvent ACTION_UP".
            seen.add(item.msg.replaceAll(" \\{ action=(\\w+).*", " $1"));
        }
        assertEquals(Arrays.asList("result 7 -1", "pause", "resume", "lowMemory", "lowMemory",
                "configurationChanged 2", "windowFocusChanged false", "injectEvent KeyEvent ACTION_MULTIPLE",
                "injectEvent KeyEvent ACTION_DOWN", "injectEvent KeyEvent ACTION_UP",
                "injectEvent MotionEvent ACTION_DOWN", "injectEvent MotionEvent ACTION_HOVER_MOVE", "quit"), seen);
    }
}
