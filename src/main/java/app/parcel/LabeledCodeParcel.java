package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import helpers.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class LabeledCodeParcel extends SafeParcelableBase {
    /**
     * Fields start at id 2; nothing is written under id 1.
     */
    public static final Parcelable.Creator<LabeledCodeParcel> CREATOR = new ParcelCreator(6);
    public String codeName;
    public String codeValue;
    public int codeLevel;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.codeName);
        ParcelWriter.writeString(parcel, 3, this.codeValue);
        int level = this.codeLevel;
        // Ints need an explicit header of size 4 before the raw value.
        ParcelWriter.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(level);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
