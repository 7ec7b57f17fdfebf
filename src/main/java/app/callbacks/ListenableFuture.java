/*
 * A Future that also accepts a Runnable listener paired with an Executor to run it.
 */
package app.callbacks;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
    void addListener(Runnable runnable, Executor executor);
}
