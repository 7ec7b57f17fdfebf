/*
 * Wraps an iterator over map entries and yields each entry's value instead. hasNext and remove
 * pass straight through to it.
 */
package app.parcel;

import java.util.Iterator;
import java.util.Map;

public final class MapValueIterator implements Iterator {

    public final Iterator delegate;

    public MapValueIterator(Iterator asEntrySetIterator) {
        if (asEntrySetIterator == null) {
            // A null argument fails here with NullPointerException, not on first use.
            throw null;
        }
        this.delegate = asEntrySetIterator;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        // An element that is not a Map.Entry throws ClassCastException.
        return ((Map.Entry) this.delegate.next()).getValue();
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
