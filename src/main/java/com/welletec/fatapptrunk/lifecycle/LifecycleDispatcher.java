/*
 * Fans every lifecycle event out to each registered actor in registration order. Because it is a
 * ReplayingLifecycleActor, it also records the current state. A newly registered actor is brought
 * up to that state by replay, and a removed actor is taken down by unwind calls. Active from
 * construction, so events always reach the fan-out target.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class LifecycleDispatcher extends ReplayingLifecycleActor {
    ArrayList<LifecycleActor> actors = new ArrayList<LifecycleActor>();

    public LifecycleDispatcher() {
        super(null);

        // Assigned after super(null) because the anonymous target reads this instance's actors
        // field, and this cannot be used before the super call. activate then replays into it;
        // with no actors yet, that does nothing.
        target = new LifecycleActor() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // Registering or unregistering from inside a callback changes the list
                // mid-iteration, and ArrayList's iterator throws ConcurrentModificationException.
                for(LifecycleActor actor : actors) {
                    actor.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onDestroy() {
                for(LifecycleActor actor : actors) {
                    actor.onDestroy();
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                for(LifecycleActor actor : actors) {
                    actor.onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onVisible() {
                for(LifecycleActor actor : actors) {
                    actor.onVisible();
                }
            }

            @Override
            public void onResume() {
                for(LifecycleActor actor : actors) {
                    actor.onResume();
                }
            }

            @Override
            public void onPause() {
                for(LifecycleActor actor : actors) {
                    actor.onPause();
                }
            }

            @Override
            public void onStart() {
                for(LifecycleActor actor : actors) {
                    actor.onStart();
                }
            }

            @Override
            public void onStop() {
                for(LifecycleActor actor : actors) {
                    actor.onStop();
                }
            }

            @Override
            public void onMultiWindowModeChanged(boolean onMultiWindow) {
                for(LifecycleActor actor : actors) {
                    actor.onMultiWindowModeChanged(onMultiWindow);
                }
            }
        };

        activate();
    }

    public void register(LifecycleActor actor) {
        // Duplicates are found with equals and rejected with a RuntimeException.
        if(actors.contains(actor)) {
            throw new RuntimeException("Actor already registered");
        }

        actors.add(actor);

        // After onCreate and onResume, for example, a new actor gets onCreate(null) and then
        // onResume. The saved state is always cleared once the active dispatcher delivers it.
        replayState(actor);
    }

    public void unregister(LifecycleActor actor) {
        // Removal uses equals. The unwind runs after removal, so only this actor gets stop, pause
        // or destroy, and only for states actually reached.
        if(!actors.remove(actor)) {
            throw new RuntimeException("Actor was not registered");
        }

        unwindState(actor);
    }
}
