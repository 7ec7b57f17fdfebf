/*
 * Holds two mutable strings and writes them into a Parcel as one framed object, first as field 2
 * and second as field 3. CREATOR, a ParcelCreator built with 4, reads it back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class StringPairParcel extends ParcelableBase {
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new ParcelCreator(4);
    public String first;
    public String second;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeString(dest, 2, this.first);
        ParcelWriter.writeString(dest, 3, this.second);
        ParcelWriter.endObject(dest, pos);
    }
}
