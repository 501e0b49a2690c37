/*
 * Checks the app's entry activities. The launcher keeps its intent extras in
 * LauncherActivity.intentExtras and starts UnityPlayerActivity. When it is not the task root, it
 * finishes without starting anything. AudioServiceActivity finishes on create until a player
 * screen has been created, while the launcher stays open.
 */
package com.welletec.mlpf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.welletec.android.modules.AudioServiceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherKeepsExtrasAndOpensPlayer() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("push", "gift");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals("gift", LauncherActivity.intentExtras.get().getString("push"));
        Intent player = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), player.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // Masking checks that all three flags are set and ignores any others.
        assertEquals(flags, player.getFlags() & flags);
    }

    @Test
    public void launcherOutsideTaskRootOnlyFinishes() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
        // Set before create, so the launcher's onCreate sees that it is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LauncherActivity launcher = controller.create().get();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void revivedActivitiesFinishUntilPlayerIsCreated() {
        Activity revived = Robolectric.buildActivity(AudioServiceActivity.class).create().get();
        assertTrue(revived.isFinishing());
        assertFalse(Robolectric.buildActivity(LauncherActivity.class).create().get().isFinishing());

        // Only created, not set up. The main looper is idled so anything the player posted has run
        // before the next check.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Robolectric.buildActivity(AudioServiceActivity.class).create().get().isFinishing());
    }
}
