/*
 * UnityPlayer view that passes every touch event to an InputAgent before Unity handles it and
 * keeps the agent's scaling matched to the view size.
 */
package com.welletec.mlpf;

import android.content.ContextWrapper;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

public class InputUnityPlayer extends UnityPlayer {
	private final InputAgent agent;
	
	public InputUnityPlayer(ContextWrapper contextwrapper, InputAgent agent) {
		super(contextwrapper);
		this.agent = agent;
	}

	@Override public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Set before super, so later events are scaled for the new size.
		agent.setScreenSize(width, height);
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
	
	@Override public boolean onTouchEvent(MotionEvent motionEvent) {
		agent.dispatchMotionEvent(motionEvent);
		return super.onTouchEvent(motionEvent);
	}
}
