package app.parcel;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import helpers.ParcelWriter;
import safeparcel.SafeParcelableBase;

/**
 * Barcode result: format, raw and display values, raw bytes, corner points, value type, and one
 * slot for each structured payload kind. All of them are written under ids 1 to 15.
 */
public final class BarcodeParcel extends SafeParcelableBase {
    /**
     * Field ids run 1 to 15 and match the creator argument, so a new field needs a new id here, in
     * writeToParcel and in the reader.
     */
    public static final Parcelable.Creator<BarcodeParcel> CREATOR = new ParcelCreator(15);
    public final int format;
    public final String rawValue;
    public final String displayValue;
    public final byte[] rawBytes;
    public final Point[] cornerPoints;
    public final int valueType;
    public final PayloadHeader email;
    public final PayloadExtraOne phone;
    public final PayloadExtraTwo sms;
    public final PayloadExtraThree wifi;
    public final PayloadExtraFour url;
    public final PayloadExtraFive geoPoint;
    public final PayloadExtraSix calendarEvent;
    public final PayloadExtraSeven contactInfo;
    public final PayloadExtraEight driverLicense;

    /**
     * Stores every argument as given, arrays included, so callers that later mutate rawBytes or
     * cornerPoints change this parcel too.
     */
    public BarcodeParcel(int format, String rawValue, String displayValue, byte[] rawBytes, Point[] cornerPoints, int valueType, PayloadHeader email, PayloadExtraOne phone, PayloadExtraTwo sms, PayloadExtraThree wifi, PayloadExtraFour url, PayloadExtraFive geoPoint, PayloadExtraSix calendarEvent, PayloadExtraSeven contactInfo, PayloadExtraEight driverLicense) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.rawBytes = rawBytes;
        this.cornerPoints = cornerPoints;
        this.valueType = valueType;
        this.email = email;
        this.phone = phone;
        this.sms = sms;
        this.wifi = wifi;
        this.url = url;
        this.geoPoint = geoPoint;
        this.calendarEvent = calendarEvent;
        this.contactInfo = contactInfo;
        this.driverLicense = driverLicense;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        // Opens a length-prefixed object block; finishHeader at the end patches the length, so
        // every field write must sit between the two calls.
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        // Ints are written as an explicit header with size 4 followed by the raw value, unlike
        // strings and arrays whose helpers write their own headers.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        // format is field 1, an int under its own 4-byte header, like valueType in field 6.
        parcel.writeInt(this.format);
        ParcelWriter.writeString(parcel, 2, this.rawValue);
        ParcelWriter.writeString(parcel, 3, this.displayValue);
        ParcelWriter.writeByteArray(parcel, 4, this.rawBytes);
        // parcelFlags is passed through so nested parcelables see the same write flags as this
        // object.
        ParcelWriter.writeTypedArray(parcel, 5, this.cornerPoints, parcelFlags);
        // valueType uses the same header-then-int pattern as format. Changing its size from 4
        // would no longer match the int that follows.
        ParcelWriter.writeFieldHeader(parcel, 6, 4);
        parcel.writeInt(this.valueType);
        // Fields 7 to 15 each carry one payload with its own fixed id. Swapping two of these ids
        // swaps the payloads for any reader.
        ParcelWriter.writeParcelable(parcel, 7, this.email, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 8, this.phone, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 9, this.sms, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 10, this.wifi, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 11, this.url, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 12, this.geoPoint, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 13, this.calendarEvent, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 14, this.contactInfo, parcelFlags);
        ParcelWriter.writeParcelable(parcel, 15, this.driverLicense, parcelFlags);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
