/*
 * Walks the app through a start under Robolectric and prints what happens rather than asserting.
 * It fakes Play services and a Google account, launches LauncherActivity, and builds
 * UnityPlayerActivity from the intent the launcher started. Inside Engine.run, on a separate
 * thread, it starts the plug-in bridge and initialises the ads adapter and other modules by
 * reflection. It then dispatches a touch and reads it back from the player's input agent. Last, it
 * backgrounds, foregrounds and shuts down the bridge. Calls wrapped in onMain block the engine
 * thread until the main looper, which Engine.run keeps idling, has run them.
 */
package com.welletec.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;
import com.welletec.android.modules.CrossPromo;
import com.welletec.android.modules.FFMessageIntercept;
import com.welletec.android.modules.GoogleServicesManager;
import com.welletec.android.modules.IronSourceAdapter;
import com.welletec.fatapptrunk.Engine;
import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityPluginBridge;
import com.welletec.mlpf.LauncherActivity;
import com.welletec.mlpf.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The start: Android launches the app under Robolectric, and this run plays the Unity engine's
 * part from its own thread. It asserts nothing; run it with mvn -q test -Dtest=EngineStart.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStart {

    @BeforeClass
    public static void printLog() {
        // Set before Android creates the application, so the relink lines show too.
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {

        // The device: Play services installed and a Google account on it.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Registers the Play services package name so the package manager reports it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));

        // Android launches the app as from the home screen; the launcher opens the player.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // This relies on the launcher having started an activity. With none, the intent is null
        // and getComponent throws.
        Intent playerIntent = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher started " + playerIntent.getComponent().getClassName());
        // Building the player from the launcher's intent carries over its extras and flags.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, playerIntent).setup().get();

        // The engine, from its own thread, while the main looper runs what it posts.
        Engine.run(() -> {
            UnityPluginBridge.start(UnityPlayer.class, activity);
            GoogleServicesManager.Awake(false);

            IronSourceAdapter ads = new IronSourceAdapter();
            // The method is looked up on the superclass because getDeclaredMethod does not see
            // inherited methods.
            Method dispatchCall = ads.getClass().getSuperclass().getDeclaredMethod("dispatchCall", int.class, Object[].class);
            dispatchCall.setAccessible(true);
            Object[] rows = {new String[] {"ironsource", "example-app-key", "example-user"}};
            // onMain posts through SharedState.mainHandler, so these calls only work once that
            // handler is set. Init (id 0) is given the rows and true, then id 10 follows with no
            // arguments.
            onMain(() -> dispatchCall.invoke(ads, 0, new Object[] {rows, true}));
            onMain(() -> dispatchCall.invoke(ads, 10, new Object[] {}));

            // The cast to Object passes the inner array as one argument. Without it, invoke would
            // spread the two strings as two arguments and fail on the count.
            callStatic(CrossPromo.class, "init", new Class<?>[] {Object[].class},
                    (Object) new Object[] {"example-app-id", "unit-a,unit-b"});
            // Unlike the ads calls, these run directly on the engine thread rather than through
            // onMain.
            callStatic(FFMessageIntercept.class, "dispatchRequest", new Class<?>[] {int.class}, 0);
            callStatic(FFMessageIntercept.class, "dispatchRequest", new Class<?>[] {int.class}, 3);

            // Android delivers a touch to the player screen on the main thread.
            onMain(() -> {
                long now = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_MOVE, 50, 70, 0));
                return null;
            });
            // Read by reflection because the field is not visible from this package.
            Field agentField = UnityPlayerActivity.class.getDeclaredField("mInputAgent");
            agentField.setAccessible(true);
            Object agent = agentField.get(activity);
            // update is called before the counts are read, as InputAgentTest does.
            call(agent, "update", new Class<?>[] {boolean.class}, false);
            int touches = (Integer) call(agent, "touchCount", new Class<?>[] {});
            for (int finger = 0; finger < touches; finger++) {
                int back = (Integer) call(agent, "backTouchCount", new Class<?>[] {int.class}, finger);
                // Samples run from the highest back index down to 0, oldest first.
                for (int sample = back; sample >= 0; sample--) {
                    call(agent, "readTouch", new Class<?>[] {int.class, int.class}, finger, sample);
                    System.out.println("touch finger " + finger + " sample " + sample
                            + ": phase " + read(agent, "touchPhase") + " at " + read(agent, "position_x")
                            + "," + read(agent, "position_y") + " after " + read(agent, "deltaTime") + "s");
                }
            }

            UnityPluginBridge.setBackgrounded(true);
            UnityPluginBridge.setBackgrounded(false);
            UnityPluginBridge.shutdown();
        });
    }

    interface MainCall {
        Object run() throws Exception;
    }

    /** Runs a call on the main thread, as native code does through the handler it was given. */
    private static void onMain(MainCall call) throws InterruptedException {
        // caller serves only as a non-null marker that the posted call has finished.
        Thread caller = Thread.currentThread();
        Object[] done = {null};
        SharedState.mainHandler.post(() -> {
            try {
                call.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (done) {
                done[0] = caller;
                done.notify();
            }
        });
        // The while loop covers a runnable that finished before the wait began, since done[0] is
        // then already set. It also covers spurious wakeups. Called on the main thread itself,
        // this would block forever, because nothing would run the posted call.
        synchronized (done) {
            while (done[0] == null) {
                done.wait();
            }
        }
    }

    private static Object callStatic(Class<?> owner, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = owner.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // The lookup is on the runtime class only, so a method declared in a superclass is not
        // found.
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
