/*
 * Carries a frame's index, width, height, timestamp and format, and serializes them into a Parcel
 * as one framed object with numbered fields 2 to 6. Only index stays mutable after construction.
 * Reading back goes through CREATOR, a ParcelCreator built with 8.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class FrameInfoParcel extends ParcelableBase {
    public static final Parcelable.Creator<FrameInfoParcel> CREATOR = new ParcelCreator(8);
    /**
     * Not final, unlike the other fields, so callers can renumber a frame after creating it.
     */
    public int index;
    public final int width;
    public final int height;
    public final long timestampUs;
    public final int format;

    public FrameInfoParcel(int index, int width, int height, long timestampUs, int format) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.timestampUs = timestampUs;
        this.format = format;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position must reach endObject below so the object's frame can be closed;
        // nothing may be written between endObject and this call except the fields.
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.index);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(this.width);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(this.height);
        // The size argument is 8 here to match the long written next, where the int fields use 4.
        ParcelWriter.writeHeader(dest, 5, 8);
        dest.writeLong(this.timestampUs);
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(this.format);
        ParcelWriter.endObject(dest, pos);
    }
}
