/*
 * Holds an address type and its lines, and writes them to a Parcel as fields 2 and 3 inside one
 * object header.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelableBase;
import app.keyio.ParcelWriter;

public final class VisionAddressParcel extends ParcelableBase {
    public static final Parcelable.Creator<VisionAddressParcel> CREATOR = new ParcelCreator(9);

    public int addressType;

    public String[] addressLines;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        int addressTypeValue = this.addressType;
        // The int is written raw with writeInt, so its field header has to be written by hand just
        // before it.
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(addressTypeValue);
        ParcelWriter.writeStringArray(dest, 3, this.addressLines);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
