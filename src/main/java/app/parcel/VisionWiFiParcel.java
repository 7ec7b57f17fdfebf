/*
 * Parcelable holding a network name, password and encryption type, written as fields 2, 3 and 4
 * between ParcelWriter's beginHeader and finishHeader calls.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import helpers.ParcelWriter;
import safeparcel.SafeParcelableBase;

public final class VisionWiFiParcel extends SafeParcelableBase {
    public static final Parcelable.Creator<VisionWiFiParcel> CREATOR = new ParcelCreator(6);
    public String ssid;
    public String password;
    public int encryptionType;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.ssid);
        ParcelWriter.writeString(parcel, 3, this.password);
        int encryptionTypeValue = this.encryptionType;
        // encryptionType goes through writeFieldHeader plus a raw writeInt, whereas
        // ParcelWriter.writeString writes each string field itself.
        ParcelWriter.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(encryptionTypeValue);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
