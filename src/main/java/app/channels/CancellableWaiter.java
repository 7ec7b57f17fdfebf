/*
 * Adapts a cancellable continuation to the Waiter interface by forwarding cancellation
 * registration for a segment slot to it.
 */
package app.channels;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.internal.Segment;

public final class CancellableWaiter implements Waiter {
    public final CancellableContinuationImpl continuation;


    @Override
    public final void invokeOnCancellation(kotlinx.coroutines.internal.Segment segment, int index) {
        // Passes the segment and index on unchanged.
        this.continuation.invokeOnCancellation(segment, index);
    }

    public CancellableWaiter(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }
}
