/*
 * Wraps a list in a view that applies a Transform to its elements, choosing the random-access view
 * when the source implements RandomAccess.
 */
package app.parcel;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import collect.TransformingRandomAccessList;
import collect.TransformingSequentialList;
import vision.Transform;

public abstract class ListTransforms {
    public static AbstractList transformList(List fromList, Transform function) {
        return fromList instanceof RandomAccess ? new TransformingRandomAccessList(fromList, function) : new TransformingSequentialList(fromList, function);
    }
}
