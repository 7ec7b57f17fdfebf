package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class BarcodeResultParcel extends ParcelableBase {
    public static final Parcelable.Creator<BarcodeResultParcel> CREATOR = new ParcelCreator(14);
    public String[] emails;
    public CodeRecord barcode;
    public String title;
    public ParcelableNameList[] phones;
    public ContactInfo[] points;
    public EmailInfo[] contacts;
    public String url;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids run barcode 2, title 3, url 4, then the arrays 5 to 8 in this order. flags pass
        // through to the nested parcelables.
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeParcelable(dest, 2, this.barcode, flags);
        ParcelWriter.writeString(dest, 3, this.title);
        ParcelWriter.writeString(dest, 4, this.url);
        ParcelWriter.writeParcelableArray(dest, 5, this.points, flags);
        ParcelWriter.writeParcelableArray(dest, 6, this.contacts, flags);
        // emails is a plain String array, so it needs no flags, unlike the parcelable arrays
        // around it.
        ParcelWriter.writeStringArray(dest, 7, this.emails);
        ParcelWriter.writeParcelableArray(dest, 8, this.phones, flags);
        ParcelWriter.endObject(dest, pos);
    }
}
