package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class ItemListParcel extends ParcelableBase {
    public ItemListParcel(SevenStringParcel header, String id, String label, ItemParcel[] items, IntStringsParcel[] groups, String[] tags, LinkParcel[] links) {
        this.header = header;
        this.id = id;
        this.label = label;
        this.items = items;
        this.groups = groups;
        this.tags = tags;
        this.links = links;
    }
    public static final Parcelable.Creator<app.parcel.ItemListParcel> CREATOR = new ParcelCreator(18);
    public final SevenStringParcel header;
    public final String id;
    public final String label;
    public final ItemParcel[] items;
    public final IntStringsParcel[] groups;
    public final String[] tags;
    public final LinkParcel[] links;
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 7 must stay in step with the reader behind ParcelCreator(18). The header, the
        // two strings, the three parcelable arrays and the string array each keep their own id.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, this.header, flags);
        ParcelWriter.writeString(dest, 2, this.id);
        ParcelWriter.writeString(dest, 3, this.label);
        // Element parcelables in items, groups and links receive the caller's flags unchanged.
        ParcelWriter.writeParcelableArray(dest, 4, this.items, flags);
        ParcelWriter.writeParcelableArray(dest, 5, this.groups, flags);
        ParcelWriter.writeStringArray(dest, 6, this.tags);
        ParcelWriter.writeParcelableArray(dest, 7, this.links, flags);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
