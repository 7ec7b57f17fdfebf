/*
 * Adapts several kinds of scheduling objects to the Executor interface: the constructor stores an
 * untyped target with a kind code, and execute casts the target by that code and passes the
 * runnable on. Each kind must be paired with a target of the matching type, otherwise the cast
 * throws ClassCastException.
 */
package app.callbacks;

import android.os.Handler;

import androidx.camera.camera2.impl.UseCaseThreads;

import java.util.concurrent.Executor;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParsingReader;

// Executor whose dispatch target depends on kind.
public final class DispatchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchingExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                UseCaseThreads threads = (UseCaseThreads) target;
                threads.c.execute(new ForwardingRunnable(threads, runnable, 3));
                break;
            case 1:
                ((androidx.media3.common.util.E_2) target).c(runnable);
                break;
            case 2:
                ((Handler) target).post(runnable);
                break;
            // Any kind other than 0, 1 or 2, negative values included, lands here.
            default:
                ParsingReader.a((Metadata) target, runnable);
                break;
        }
    }
}
