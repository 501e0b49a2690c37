/*
 * Forwards six lifecycle events to native a as nativePointer plus a fixed id, and leaves the
 * others empty. @Keep keeps the private constructor and the register/unregister hooks from being
 * removed by shrinking, since no Java code here calls them. register replays the dispatcher's
 * current state, so a late actor is caught up at once.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.welletec.fatapptrunk.SharedState;

public class SimpleNativeLifecycleActor extends EmptyLifecycleActor {
    private final long nativePointer;

    @Keep
    private SimpleNativeLifecycleActor(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    /**
     * Throws a RuntimeException if this actor is already registered; unregister throws if it is
     * not registered.
     */
    @Keep
    private void register() {
        SharedState.lifecycleDispatcher.register(this);
    }

    @Keep
    private void unregister() {
        SharedState.lifecycleDispatcher.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ids run 0 to 5 in this order: create, destroy, resume, pause, start, stop.
        a(nativePointer, 0);
    }

    @Override
    public void onDestroy() {
        a(nativePointer, 1);
    }

    @Override
    public void onResume() {
        a(nativePointer, 2);
    }

    @Override
    public void onPause() {
        a(nativePointer, 3);
    }

    @Override
    public void onStart() {
        a(nativePointer, 4);
    }

    @Override
    public void onStop() {
        a(nativePointer, 5);
    }

    // Forwards a lifecycle event id to the native actor
    private static native void a(long pointer, int id);
}
