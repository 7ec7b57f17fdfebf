/*
 * Boxes a single Waiter; toString prints it inside WaiterEB(...).
 */
package app.channels;

import kotlinx.coroutines.Waiter;

public final class WaiterHolder {
    public final Waiter waiter;


    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }

    public WaiterHolder(Waiter waiter) {
        this.waiter = waiter;
    }
}
