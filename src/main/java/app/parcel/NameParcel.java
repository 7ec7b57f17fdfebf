package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class NameParcel extends ParcelableBase {
    public NameParcel(String name, String title, String kind, String code, String tag, SizeParcel primaryOption, SizeParcel secondaryOption) {
        this.name = name;
        this.title = title;
        this.kind = kind;
        this.code = code;
        this.tag = tag;
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
    }
    public static final Parcelable.Creator<app.parcel.NameParcel> CREATOR = new ParcelCreator(17);
    public final String name;
    public final String title;
    public final String kind;
    public final String code;
    public final String tag;
    public final SizeParcel primaryOption;
    public final SizeParcel secondaryOption;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 1 to 7 must stay in step with the reader behind ParcelCreator(17). Changing an
        // id or a field type breaks reading of parcels written this way.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeString(dest, 1, this.name);
        ParcelWriter.writeString(dest, 2, this.title);
        ParcelWriter.writeString(dest, 3, this.kind);
        ParcelWriter.writeString(dest, 4, this.code);
        ParcelWriter.writeString(dest, 5, this.tag);
        // Both nested SizeParcel options receive the caller's flags unchanged.
        ParcelWriter.writeParcelable(dest, 6, this.primaryOption, flags);
        ParcelWriter.writeParcelable(dest, 7, this.secondaryOption, flags);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
