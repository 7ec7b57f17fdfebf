/*
 * Writes a wrapper's binder, which may be null, into an Android Parcel as a strong binder.
 */
package app.parcel;

import android.os.Parcel;
import binder.BinderWrapper;

public abstract class ParcelUtil {

    static {
        ClassLoader classLoader = ParcelUtil.class.getClassLoader();
    }

    public static void writeBinder(Parcel parcel, BinderWrapper type) {
        // A null wrapper writes a null binder instead of calling asBinder on null.
        if (type == null) {
            parcel.writeStrongBinder(null);
        } else {
            parcel.writeStrongBinder(type.asBinder());
        }
    }
}
