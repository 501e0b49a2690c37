/*
 * The set of callbacks the dispatcher fans out: create and destroy, activity results, visibility,
 * resume and pause, start and stop, and multi-window changes.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public abstract class LifecycleActor {
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onVisible();

    public abstract void onResume();
    public abstract void onPause();

    public abstract void onStart();
    public abstract void onStop();

    public abstract void onMultiWindowModeChanged(boolean onMultiWindow);
}
