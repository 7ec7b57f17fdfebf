/*
 * A ChannelCoroutine that also serves as a ProducerScope; both completion hooks act on its channel
 * field V, and u returns the coroutine itself.
 */
package app.channels;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.ChannelCoroutine;
import kotlinx.coroutines.channels.ProducerScope;

public final class ProducerCoroutine extends ChannelCoroutine implements ProducerScope {
    @Override
    public final void u0(Object value) {
        // The value argument is ignored; j is always called with null.
        this.V.j(null);
    }

    @Override
    public final void t0(boolean handled, Throwable cause) {
        // Only when l on the channel returns false and the failure was not already handled is the
        // cause passed to CoroutineExceptionHandlerKt.a with the context T.
        if (!this.V.l(false, cause) && !handled) {
            CoroutineExceptionHandlerKt.a(cause, this.T);
        }
    }

    @Override
    public final ProducerCoroutine u() {
        return this;
    }

    public ProducerCoroutine(CoroutineContext coroutineContext, BufferedChannel bufferedChannel) {
        super(coroutineContext, bufferedChannel);
    }
}
