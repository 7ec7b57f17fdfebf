/*
 * A three-argument callback that passes a captured element to the channel's handler N, with the
 * select's context, unless that element is the marker symbol BufferedChannelKt.l.
 */
package app.channels;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.BufferedChannelKt;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.selects.SelectInstance;

public final class SelectUndeliveredHandler implements Function3 {
    public final Object element;
    public final BufferedChannel channel;
    public final SelectInstance select;


    @Override
    public final Object invoke(Object throwable, Object value, Object context) {
        Symbol symbol = BufferedChannelKt.l;
        Object pending = this.element;
        // The marker is compared by identity, so only a real element is reported; all three
        // arguments are ignored and Unit is always returned.
        if (pending != symbol) {
            OnUndeliveredElementKt.callUndeliveredElement(this.channel.N, pending, this.select.getContext());
        }
        return Unit.INSTANCE;
    }

    public SelectUndeliveredHandler(Object element, BufferedChannel bufferedChannel, SelectInstance selectInstance) {
        this.element = element;
        this.channel = bufferedChannel;
        this.select = selectInstance;
    }
}
