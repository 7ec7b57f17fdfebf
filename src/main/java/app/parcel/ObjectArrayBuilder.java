/*
 * Collects non-null objects into a growing array and, on build, wraps that array in a
 * ModelManagerRef without copying it; the built flag forces a copy before the next write.
 */
package app.parcel;

import java.util.Arrays;
import java.util.Objects;

public final class ObjectArrayBuilder {
    public Object[] items;
    public int size;
    public boolean built;

    public ObjectArrayBuilder() {
        this.items = new Object[4];
        this.size = 0;
    }

    public final void append(Object obj) {
        Objects.requireNonNull(obj);
        ensureCapacity(this.size + 1);
        Object[] objArr = this.items;
        int i = this.size;
        this.size = i + 1;
        objArr[i] = obj;
    }

    public final void ensureCapacity(int minCapacity) {
        Object[] currentItems = this.items;
        int currentCapacity = currentItems.length;
        if (currentCapacity < minCapacity) {
            // Grows by about half plus one: capacity 4 becomes 7, then 11.
            int newCapacity = currentCapacity + (currentCapacity >> 1) + 1;
            if (newCapacity < minCapacity) {
                // Used when one growth step is too small. For example, capacity 4 with a minimum
                // of 20 gives highestOneBit(19) << 1 = 32.
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            // A negative result means the int overflowed, so capacity is capped at
            // Integer.MAX_VALUE.
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            this.items = Arrays.copyOf(currentItems, newCapacity);
            this.built = false;
        } else if (this.built) {
            // The array is shared with a built list, so copy before writing
            this.items = (Object[]) currentItems.clone();
            this.built = false;
        }
    }

    public final ModelManagerRef build() {
        this.built = true;
        Object[] currentItems = this.items;
        int currentSize = this.size;
        IndexedListIterator indexedListIterator = ImmutableListBase.EMPTY_ITERATOR;
        // An empty builder returns the shared EMPTY instance instead of wrapping its array.
        if (currentSize == 0) {
            return ModelManagerRef.EMPTY;
        }
        return new ModelManagerRef(currentSize, currentItems);
    }
}
