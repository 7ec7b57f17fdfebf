package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class SizeParcel extends ParcelableBase {
    public SizeParcel(int minWidth, int maxWidth, int minHeight, int maxHeight, int quality, int timeoutMs, boolean enabled, String label) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.quality = quality;
        this.timeoutMs = timeoutMs;
        this.enabled = enabled;
        this.label = label;
    }
    public static final Parcelable.Creator<app.parcel.SizeParcel> CREATOR = new ParcelCreator(16);
    public final int minWidth;
    public final int maxWidth;
    public final int minHeight;
    public final int maxHeight;
    public final int quality;
    public final int timeoutMs;
    public final boolean enabled;
    public final String label;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 1 to 8 and their value types must stay in step with the reader behind
        // ParcelCreator(16). Changing an id or a type breaks reading of parcels written this way.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.minWidth);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.maxWidth);
        ParcelWriter.writeFieldHeader(dest, 3, 4);
        dest.writeInt(this.minHeight);
        ParcelWriter.writeFieldHeader(dest, 4, 4);
        dest.writeInt(this.maxHeight);
        ParcelWriter.writeFieldHeader(dest, 5, 4);
        dest.writeInt(this.quality);
        ParcelWriter.writeFieldHeader(dest, 6, 4);
        dest.writeInt(this.timeoutMs);
        ParcelWriter.writeFieldHeader(dest, 7, 4);
        // The boolean is written as an int: 1 for true, 0 for false.
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeString(dest, 8, this.label);
        // Takes the pos returned by beginObjectHeader, so that the header around fields 1 to 8 is
        // closed.
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
