/*
 * Wraps a Task as a Runnable whose run does nothing, while carrying an owner-thread slot from
 * AbstractOwnableSynchronizer that setOwner fills from outside. Its string form is the task's.
 */
package app.parcel;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final Task task;

    public OwnedRunnable(Task task) {
        this.task = task;
    }

    /**
     * Static helper giving outside code access to the protected setExclusiveOwnerThread; passing
     * null clears the owner.
     */
    public static void setOwner(OwnedRunnable runnable, Thread thread) {
        runnable.setExclusiveOwnerThread(thread);
    }

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        // Throws NullPointerException if the runnable was built with a null task.
        return this.task.toString();
    }
}
