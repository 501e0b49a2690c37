/*
 * Process-wide statics shared by the bridge and the lifecycle classes; the dispatcher and the
 * queue exist from class load, and the other fields stay null until UnityPluginBridge.start runs.
 */
package com.welletec.fatapptrunk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welletec.fatapptrunk.lifecycle.LifecycleDispatcher;
import com.welletec.fatapptrunk.lifecycle.TaskQueue;

@SuppressLint("StaticFieldLeak")
public class SharedState {
    public static Context appContext;
    /**
     * Set only by the first start call. setBackgrounded and shutdown post to it, so they need
     * start to have run first.
     */
    public static Handler mainHandler;

    public static Activity currentActivity;
    public static View rootView;

    public static final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    public static final TaskQueue runnableQueue = new TaskQueue();
}
