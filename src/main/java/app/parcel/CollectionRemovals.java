/*
 * Removes from a counting set each element found in a given collection and reports whether
 * anything changed, choosing between iterating the argument and iterating the counting set.
 */
package app.parcel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import collect.CountingSet;
import vision.CountedCollection;

public abstract class CollectionRemovals {
    public static boolean removeAllFrom(CountingSet multiset, Collection collection) {
        // Throws NullPointerException at once when collection is null.
        collection.getClass();
        if (collection instanceof CountedCollection) {
            collection = ((CountedCollection) collection).elementSet();
        }
        // Example: a 3-element counting set against a 1000-element Set takes the probing loop
        // below; any non-Set, such as a List, loops here.
        if (!(collection instanceof Set) || collection.size() <= multiset.size()) {
            boolean removed = false;
            for (Object element : collection) {
                removed |= multiset.remove(element);
            }
            return removed;
        }
        // A larger set is cheaper to probe than to iterate
        Iterator it = multiset.iterator();
        collection.getClass();
        boolean changed = false;
        while (it.hasNext()) {
            if (collection.contains(it.next())) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }
}
