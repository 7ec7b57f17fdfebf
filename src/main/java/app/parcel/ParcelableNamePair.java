/*
 * Holds two strings and writes them to a Parcel as fields 2 and 3 of one object. The fields are
 * framed by a header whose start position is passed back to close it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelableBase;
import app.keyio.ParcelWriter;

public final class ParcelableNamePair extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableNamePair> CREATOR = new ParcelCreator(5);

    public String firstString;

    public String secondString;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeString(dest, 2, this.firstString);
        ParcelWriter.writeString(dest, 3, this.secondString);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
