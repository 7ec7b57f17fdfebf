/*
 * Holds a Runnable with the Executor to run it on, plus a mutable next link that chains tasks into
 * a singly linked list.
 */
package app.parcel;

import java.util.concurrent.Executor;

public final class ExecutorTask {
    public ExecutorTask next;
    public final Runnable runnable;
    public final Executor executor;

    public static final app.parcel.ExecutorTask EMPTY = new ExecutorTask();

    public ExecutorTask() {
        this.runnable = null;
        this.executor = null;
    }

    public ExecutorTask(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
