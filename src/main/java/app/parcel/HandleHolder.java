/*
 * Keeps the binder's value, cast to Handle, in a final field.
 */
package app.parcel;

import app.holder.PreviewBinder;

public final class HandleHolder {

    public final Handle handle;

    public HandleHolder(PreviewBinder binder) {
        this.handle = (Handle) binder.value;
    }
}
