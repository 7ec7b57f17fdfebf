package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Contact record with public, mutable fields and no declared constructor, so any field left unset
 * is null when written. Nothing is written under id 1.
 */
public final class VisionContactInfoParcel extends ParcelableBase {
    public static final Parcelable.Creator<VisionContactInfoParcel> CREATOR = new ParcelCreator(14);
    public String[] urls;
    public CodeRecord name;
    public String organization;
    public VisionAddressParcel[] addresses;
    public ContactInfo[] phones;
    public EmailInfo[] emails;
    public String title;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids run name 2, organization 3, title 4, then the arrays 5 to 8 in this order. flags pass
        // through to the nested parcelables.
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeParcelable(dest, 2, this.name, flags);
        ParcelWriter.writeString(dest, 3, this.organization);
        ParcelWriter.writeString(dest, 4, this.title);
        ParcelWriter.writeParcelableArray(dest, 5, this.phones, flags);
        ParcelWriter.writeParcelableArray(dest, 6, this.emails, flags);
        // urls is a plain String array, so it needs no flags, unlike the parcelable arrays
        // around it.
        ParcelWriter.writeStringArray(dest, 7, this.urls);
        ParcelWriter.writeParcelableArray(dest, 8, this.addresses, flags);
        ParcelWriter.endObject(dest, pos);
    }
}
