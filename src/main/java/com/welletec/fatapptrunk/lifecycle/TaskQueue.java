/*
 * A public, unsynchronized list of Runnables, shared as SharedState.runnableQueue.
 */
package com.welletec.fatapptrunk.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    public List<Runnable> tasks = new ArrayList<>();
}
