/*
 * Runs each task at once on the caller's thread; execute returns when it finishes.
 */
package app.jp2k.decode;

import java.util.concurrent.Executor;

public final class DirectExecutor
implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();
    
    @Override
    public final void execute(Runnable r) {
        r.run();
    }
}
