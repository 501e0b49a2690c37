/*
 * Entry activity that stores its launch extras in a static reference. When it is the task root it
 * starts UnityPlayerActivity in a cleared new task; otherwise it just finishes.
 */
package com.welletec.mlpf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.concurrent.atomic.AtomicReference;

public class LauncherActivity extends Activity {
	/**
	 * Overwritten on each creation; a launch without extras stores null.
	 */
	@Keep public static AtomicReference<Bundle> intentExtras = new AtomicReference<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras.set(getIntent().getExtras());
        if (isTaskRoot()) {
            final Intent entryIntent = new Intent(this, UnityPlayerActivity.class);
            // CLEAR_TASK, which works only together with NEW_TASK, empties the task that hosts the
            // player before the player starts.
            entryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(entryIntent);
        } else {
            finish();
        }
    }
}
