package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Contact record: a name, organization and title, arrays of phones, emails and addresses, and a
 * list of URLs. The arrays are kept by reference, so later changes by the caller show through.
 */
public final class ContactInfoParcel extends ParcelableBase {
    public ContactInfoParcel(PersonNameParcel name, String organization, String title, ItemParcel[] phones, EmailParcel[] emails, String[] urls, LinkParcel[] addresses) {
        this.name = name;
        this.organization = organization;
        this.title = title;
        this.phones = phones;
        this.emails = emails;
        this.urls = urls;
        this.addresses = addresses;
    }
    public static final Parcelable.Creator<app.parcel.ContactInfoParcel> CREATOR = new ParcelCreator(18);
    public final PersonNameParcel name;
    public final String organization;
    public final String title;
    public final ItemParcel[] phones;
    public final EmailParcel[] emails;
    public final String[] urls;
    public final LinkParcel[] addresses;
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 7 must stay in step with the reader behind ParcelCreator(18). The name, the
        // two strings, the three parcelable arrays and the string array each keep their own id.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, this.name, flags);
        ParcelWriter.writeString(dest, 2, this.organization);
        ParcelWriter.writeString(dest, 3, this.title);
        // Element parcelables in phones, emails and addresses receive the caller's flags unchanged.
        ParcelWriter.writeParcelableArray(dest, 4, this.phones, flags);
        ParcelWriter.writeParcelableArray(dest, 5, this.emails, flags);
        // urls is a plain String array, so it goes through writeStringArray with no flags.
        ParcelWriter.writeStringArray(dest, 6, this.urls);
        ParcelWriter.writeParcelableArray(dest, 7, this.addresses, flags);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
