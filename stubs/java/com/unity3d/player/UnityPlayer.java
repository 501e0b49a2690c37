// Stand-in for the Unity engine's player view, written for this project: the engine itself is not
// rebuilt here. Each call only logs under the tag "Unity"; nothing is rendered.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(ContextWrapper context) {
        super(context);
        // A plain solid background, so the screen shows where the engine view sits.
        setBackgroundColor(Color.rgb(34, 68, 102));
        Log.i(TAG, "UnityPlayer created");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged " + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    // The engine takes every touch that reaches its view.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent " + MotionEvent.actionToString(event.getActionMasked()));
        return true;
    }

    /**
     * Unity hands this to the named GameObject's method; this stub delivers nothing.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }
}
