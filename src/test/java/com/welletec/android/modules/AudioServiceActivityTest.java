/*
 * Checks under Robolectric that AudioServiceActivity answers getSystemService(AUDIO_SERVICE) with
 * the same object as its application context, even when the activity has a context of its own.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceActivityTest {
    @Test
    public void servesTheApplicationsAudioService() {
        // Each activity gets a context of its own, as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            Activity activity = Robolectric.buildActivity(AudioServiceActivity.class).create().get();
            assertSame(activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE),
                    activity.getSystemService(Context.AUDIO_SERVICE));
        } finally {
            // Cleared in finally so other tests in the same JVM get the default context behaviour
            // even when the assertion fails.
            System.clearProperty("robolectric.createActivityContexts");
        }
    }
}
