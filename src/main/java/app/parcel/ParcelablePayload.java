package app.parcel;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import helpers.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class ParcelablePayload extends SafeParcelableBase {
    /**
     * Field ids run 1 to 15 and match the creator argument, so a new field needs a new id here, in
     * writeToParcel and in the reader.
     */
    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new ParcelCreator(15);
    public final int code;
    public final String label;
    public final String tag;
    public final byte[] data;
    public final Point[] points;
    public final int flags;
    public final PayloadHeader header;
    public final PayloadExtraOne extraOne;
    public final PayloadExtraTwo extraTwo;
    public final PayloadExtraThree extraThree;
    public final PayloadExtraFour extraFour;
    public final PayloadExtraFive extraFive;
    public final PayloadExtraSix extraSix;
    public final PayloadExtraSeven extraSeven;
    public final PayloadExtraEight extraEight;

    /**
     * Stores every argument as given, arrays included, so callers that later mutate data or points
     * change this payload too.
     */
    public ParcelablePayload(int code, String label, String tag, byte[] data, Point[] points, int flags, PayloadHeader header, PayloadExtraOne extraOne, PayloadExtraTwo extraTwo, PayloadExtraThree extraThree, PayloadExtraFour extraFour, PayloadExtraFive extraFive, PayloadExtraSix extraSix, PayloadExtraSeven extraSeven, PayloadExtraEight extraEight) {
        this.code = code;
        this.label = label;
        this.tag = tag;
        this.data = data;
        this.points = points;
        this.flags = flags;
        this.header = header;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        this.extraFour = extraFour;
        this.extraFive = extraFive;
        this.extraSix = extraSix;
        this.extraSeven = extraSeven;
        this.extraEight = extraEight;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        // Opens a length-prefixed object block; finishHeader at the end patches the length, so
        // every field write must sit between the two calls.
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        // Ints are written as an explicit header with size 4 followed by the raw value, unlike
        // strings and arrays whose helpers write their own headers.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.writeString(parcel, 3, this.tag);
        ParcelWriter.writeByteArray(parcel, 4, this.data);
        // parcelFlags is passed through so nested parcelables see the same write flags as this
        // object.
        ParcelWriter.writeTypedArray(parcel, 5, this.points, parcelFlags);
        ParcelWriter.writeFieldHeader(parcel, 6, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeParcelable(parcel, 7, this.header, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 8, this.extraOne, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 9, this.extraTwo, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 10, this.extraThree, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 11, this.extraFour, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 12, this.extraFive, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 13, this.extraSix, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 14, this.extraSeven, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 15, this.extraEight, parcelFlags);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
