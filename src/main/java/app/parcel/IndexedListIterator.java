/*
 * Steps forward and backward over an ImmutableListBase by index, reading each element with get.
 * The cursor lies between elements: next returns the element at position and then advances, while
 * previous steps back and then returns. Adding and setting are not supported.
 */
package app.parcel;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import support.Checks;

public final class IndexedListIterator extends com.google.android.gms.internal.mlkit_vision_text_bundled_common.y3
        implements ListIterator {
    /**
     * Captured once at construction; later changes to the list's size are not seen.
     */
    public final int size;
    public int position;
    public final ImmutableListBase list;

    public IndexedListIterator(ImmutableListBase list, int index) {
        super(3);
        int size = list.size();
        // index may equal size, which places the cursor after the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(Checks.indexOutOfRangeMessage("index", index, size));
        }
        this.size = size;
        this.position = index;
        this.list = list;
    }

    public final Object elementAt(int index) {
        return this.list.get(index);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.position;
        this.position = i + 1;
        return elementAt(i);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Example: with size 3 and position 3, previous sets position to 2 and returns element 2.
        int i = this.position - 1;
        this.position = i;
        return elementAt(i);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
