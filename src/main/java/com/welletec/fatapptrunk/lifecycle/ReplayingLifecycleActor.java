/*
 * Records which lifecycle events have happened and forwards each one to target only while active.
 * activate turns forwarding on and replays the recorded state into target. Subclasses can replay
 * into, or unwind out of, any actor. Replay order is create, multi-window, visible, resume, start;
 * unwind goes roughly in reverse. The create bundle is kept only until it has been delivered.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public class ReplayingLifecycleActor extends LifecycleActor {
    private boolean created;
    private Bundle savedState;

    /**
     * visible and resumed are both cleared by onPause; there is no separate invisible callback.
     */
    private boolean visible, resumed, started, multiWindow;

    protected LifecycleActor target;
    public boolean active;

    public ReplayingLifecycleActor(LifecycleActor target) {
        this.target = target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        // Kept while inactive so activate can replay it, and cleared once delivered.
        savedState = savedInstanceState;

        if(active) {
            target.onCreate(savedState);
            savedState = null;
        }
    }

    @Override
    public void onDestroy() {
        created = false;
        if(active) {
            target.onDestroy();
        }
        savedState = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(active) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVisible() {
        visible = true;
        if(active) {
            target.onVisible();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        if(active) {
            target.onResume();
        }
    }

    @Override
    public void onPause() {
        visible = resumed = false;
        if(active) {
            target.onPause();
        }
    }

    @Override
    public void onStart() {
        started = true;
        if(active) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        started = false;
        if(active) {
            target.onStop();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean onMultiWindow) {
        multiWindow = onMultiWindow;
        if(active) {
            target.onMultiWindowModeChanged(onMultiWindow);
        }
    }

    /**
     * Replays only on the first activation. The bundle is cleared even when already active.
     */
    public void activate() {
        if(!active) {
            active = true;
            replayState(target);
        }
        savedState = null;
    }

    /**
     * onStart is replayed only when resumed is also set, so a state of created and started but not
     * resumed replays just onCreate. multiWindow is replayed only when true.
     */
    protected void replayState(LifecycleActor actor) {
        if(created) {
            actor.onCreate(savedState);

            if(multiWindow) {
                actor.onMultiWindowModeChanged(multiWindow);
            }

            if(visible) {
                actor.onVisible();
            }

            if(resumed) {
                actor.onResume();

                if (started) {
                    actor.onStart();
                }
            }
        }
    }

    /**
     * For a created, resumed and started state, the order is onStop, onPause, then onDestroy.
     * onStop is skipped unless resumed, multi-window is reset with false, and visible gets no undo
     * call.
     */
    protected void unwindState(LifecycleActor actor) {
        if(created) {
            if(resumed) {
                if(started) {
                    actor.onStop();
                }
                actor.onPause();
            }
            if(multiWindow) {
                actor.onMultiWindowModeChanged(false);
            }
            actor.onDestroy();
        }
    }
}
