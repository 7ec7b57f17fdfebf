/*
 * A three-argument callback that reports a fixed value as undelivered through the stored function,
 * in the coroutine context given as the third argument.
 */
package app.channels;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.internal.OnUndeliveredElementKt;

public final class UndeliveredHandler implements Function3 {
    public final Function1 function;
    public final Object value;


    @Override
    public final Object invoke(Object throwable, Object element, Object context) {
        // The first two arguments are ignored; the third must be a CoroutineContext or the cast
        // throws.
        CoroutineContext coroutineContext = (CoroutineContext) context;
        OnUndeliveredElementKt.callUndeliveredElement(this.function, this.value, coroutineContext);
        return Unit.INSTANCE;
    }

    public UndeliveredHandler(Function1 function1, Object value) {
        this.function = function1;
        this.value = value;
    }
}
