/*
 * Activity that hosts the Unity player. On creation it builds an InputUnityPlayer wired to its
 * InputAgent, sets it as content inside ADFBannerAdView.encloseForBannerPlacement and gives it
 * focus. Lifecycle, memory, configuration and focus changes are forwarded to the player, and key
 * and touch events that reach the activity are injected into it. Activity results go to
 * SharedState.lifecycleDispatcher after the platform has handled them.
 */
package com.welletec.mlpf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.fatapptrunk.SharedState;
import com.unity3d.player.UnityPlayer;

import io.fabric.unity.android.FabricInitializer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer unityPlayer;
    /**
     * Created with the activity, so the player built in onCreate and this field share one agent.
     */
    @Keep protected InputAgent mInputAgent = new InputAgent();
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FabricInitializer.initializeFabric(this, FabricInitializer.Caller.Android);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        unityPlayer = new InputUnityPlayer(this, mInputAgent);
        // The wrapper returned here, not the player itself, becomes the content root.
        setContentView(ADFBannerAdView.encloseForBannerPlacement(this, unityPlayer));
        unityPlayer.requestFocus();
        // Clears FLAG_SHOW_WHEN_LOCKED from the window, so the activity is not shown over the lock
        // screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override protected void onNewIntent(Intent intent) {
        // Only replaces what getIntent returns; the new intent triggers nothing else here.
        setIntent(intent);
    }

    @Override protected void onDestroy() {
        // The player is shut down before the activity's own teardown.
        unityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause() {
        super.onPause();
        unityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume() {
        super.onResume();
        unityPlayer.resume();
    }

    // Low Memory Unity
    @Override public void onLowMemory() {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers the player's low-memory path; other levels go
        // only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Key events with action MULTIPLE go straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events skip normal dispatch; other events follow it and may reach the
        // key handlers below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return unityPlayer.injectEvent(event); }
    /**
     * Key and motion events that reach the activity are forwarded, and the player's answer becomes
     * the handled result.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return unityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return unityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return unityPlayer.injectEvent(event); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the lifecycle dispatcher after the platform has processed them.
        SharedState.lifecycleDispatcher.onActivityResult(requestCode, resultCode, intent);
    }
   
}
