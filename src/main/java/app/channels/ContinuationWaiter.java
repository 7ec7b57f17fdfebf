/*
 * Wraps one cancellable continuation as a Waiter, forwarding cancellation registration for a
 * segment and index to it.
 */
package app.channels;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.internal.Segment;

public final class ContinuationWaiter implements Waiter {
    public final CancellableContinuationImpl continuation;
    /**
     * Always the same object as continuation, since both fields are set from the one constructor
     * argument.
     */
    public final CancellableContinuationImpl continuationCopy;

    @Override
    public final void invokeOnCancellation(Segment segment, int index) {
        this.continuation.invokeOnCancellation(segment, index);
    }

    public ContinuationWaiter(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
        this.continuationCopy = cancellableContinuationImpl;
    }
}
