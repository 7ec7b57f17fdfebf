/*
 * Wraps a ModelManagerRef taken from a binder's value and gives the wrapper value equality on that
 * key.
 */
package app.parcel;

import app.holder.PreviewBinder;
import java.util.Arrays;
import util.Equality;

public final class KeyWrapper {

    public final ModelManagerRef key;

    public KeyWrapper(PreviewBinder binder) {
        this.key = (ModelManagerRef) binder.value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof KeyWrapper)) {
            return false;
        }
        KeyWrapper that = (KeyWrapper) o;
        // Any two wrappers whose keys Equality.areEqual accepts count as equal.
        return Equality.areEqual(this.key, that.key);
    }

    @Override
    public final int hashCode() {
        // Matches Arrays.hashCode of a one-element array, so a null key hashes to 31.
        return Arrays.hashCode(new Object[]{this.key});
    }
}
