package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Fields go out under ids 2 to 9, in the order written below. Renumbering or reordering them
 * changes the written layout.
 */
public final class FrameBounds extends ParcelableBase {
    public static final Parcelable.Creator<FrameBounds> CREATOR = new ParcelCreator(11);
    public boolean inverted;
    public int confidence;
    public int right;
    public int rotation;
    public String label;
    public int left;
    public int top;
    public int bottom;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.left);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(this.top);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(this.right);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(this.bottom);
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(this.rotation);
        ParcelWriter.writeHeader(dest, 7, 4);
        dest.writeInt(this.confidence);
        ParcelWriter.writeHeader(dest, 8, 4);
        // The boolean is written as an int, 1 for true and 0 for false, under the same 4-byte
        // header as the other ints.
        dest.writeInt(this.inverted ? 1 : 0);
        ParcelWriter.writeString(dest, 9, this.label);
        ParcelWriter.endObject(dest, pos);
    }
}
