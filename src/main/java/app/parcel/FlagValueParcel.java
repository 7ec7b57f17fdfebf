/*
 * Parcelable value holding an int count and a boolean enabled flag. Instances compare and hash by
 * both fields and are written to a Parcel as two numbered int fields.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import base.Checks;
import helpers.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class FlagValueParcel extends SafeParcelableBase {
    public static final Parcelable.Creator<FlagValueParcel> CREATOR = new ParcelCreator(7);
    public int count;
    public boolean enabled;

    /**
     * Two instances are equal when both count and enabled match. Null and objects of other types
     * are never equal, because the instanceof check fails for them.
     */
    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FlagValueParcel)) {
            return false;
        }
        FlagValueParcel flagValueParcel = (FlagValueParcel) other;
        return this.count == flagValueParcel.count && Checks.equal(this.enabled, flagValueParcel.enabled);
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always get the same
     * hash.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.count), Boolean.valueOf(this.enabled)});
    }

    /**
     * Fields are written between beginHeader and finishHeader, and finishHeader receives the start
     * position that beginHeader returned. count goes out as field 2 and enabled as field 3.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        int enabledValue = 0;
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        int countValue = this.count;
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(countValue);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        // enabled is written as an int: true becomes 1, and false keeps the preset 0.
        if (this.enabled) {
            enabledValue = 1;
        }
        parcel.writeInt(enabledValue);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
