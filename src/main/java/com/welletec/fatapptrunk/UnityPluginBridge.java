/*
 * Lets an outside caller drive the shared lifecycle dispatcher. start loads the native library,
 * hands rootClass to UnityHelper.init and posts setup to the main thread. That setup fills
 * SharedState, passes the handler to native i on the first call, then sends create, resume and
 * start. setBackgrounded posts either stop/pause or resume/start. shutdown posts destroy and waits
 * for it. start and shutdown block the caller, so they must run off the main thread, because their
 * posted task needs the main looper free.
 */
package com.welletec.fatapptrunk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

public class UnityPluginBridge {

    @Keep
    public static void start(final Class<?> rootClass, final Activity activity) {
        System.loadLibrary("fatapptrunk-unityplugin");

        UnityHelper.init(rootClass);

        // Bound to the main looper, so the posted setup runs on the main thread whichever thread
        // calls start.
        final Handler handler = new Handler(Looper.getMainLooper());

        final Object lock = new Object();
        // The flag sits in a one-element array because the anonymous Runnable can only capture
        // final locals. Checking the flag also covers a notify that fires before the caller
        // reaches wait.
        final boolean[] finished = {false};

        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedState.appContext = activity.getApplicationContext();
                SharedState.currentActivity = activity;
                SharedState.rootView = activity.getWindow().getDecorView().getRootView();

                // Only the first start stores the handler and calls i; later calls keep the
                // original handler.
                if(SharedState.mainHandler == null) {
                    SharedState.mainHandler = handler;
                    i(handler);
                }

                // The caller is released before the lifecycle calls below, so start returns
                // without waiting for actors' onCreate, onResume or onStart.
                synchronized (lock) {
                    finished[0] = true;
                    lock.notify();
                }

                SharedState.lifecycleDispatcher.onCreate(null);

                SharedState.lifecycleDispatcher.onResume();
                SharedState.lifecycleDispatcher.onStart();
            }
        });

        // Block the calling thread until the main thread has set up the shared state
        synchronized (lock) {
            // An interrupt is only logged and waiting resumes, so the caller cannot leave until
            // the flag is set.
            while(!finished[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Keep
    public static void setBackgrounded(boolean backgrounded) {
        if(backgrounded) {
            // stop then pause: afterwards the dispatcher records started, visible and resumed as
            // false.
            SharedState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SharedState.lifecycleDispatcher.onStop();
                    SharedState.lifecycleDispatcher.onPause();
                }
            });
        }
        else {
            SharedState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SharedState.lifecycleDispatcher.onResume();
                    SharedState.lifecycleDispatcher.onStart();
                }
            });
        }
    }

    @Keep
    public static void shutdown() {
        // Unlike start, the caller here is released only after onDestroy has reached every actor.
        // mainHandler and rootView stay set afterwards.
        final Object lock = new Object();
        final boolean[] finished = {false};

        SharedState.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedState.lifecycleDispatcher.onDestroy();
                SharedState.currentActivity = null;

                synchronized (lock) {
                    finished[0] = true;
                    lock.notify();
                }
            }
        });

        synchronized (lock) {
            while(!finished[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Hands the main-thread handler to the native side
    private static native void i(Handler handler);

    /**
     * A Runnable that passes its stored reference to native a when run.
     */
    @Keep
    static class NativeCallback implements Runnable {
        final long mReference;

        NativeCallback(long reference) {
            mReference = reference;
        }

        @Override
        public void run() {
            a(mReference);
        }

        private static native void a(long reference);
    }

    @Keep
    private static long nativeHandle;
}
