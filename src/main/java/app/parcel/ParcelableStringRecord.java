/*
 * Holds fourteen string fields, text2 through text15, and writes them into an Android Parcel as
 * one framed object. Each string is tagged with the id that matches its field's suffix.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import e4.ParcelableBase;
import app.keyio.ParcelWriter;

public final class ParcelableStringRecord extends ParcelableBase {

    /**
     * Android uses this creator to rebuild instances when reading them from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableStringRecord> CREATOR = new ParcelCreator(27);

    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String text8;
    public String text9;
    public String text10;
    public String text11;
    public String text12;
    public String text13;
    public String text14;
    public String text15;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned token must be handed back to finishObjectHeader after every field is
        // written, so each field write belongs between these two calls.
        int token = ParcelWriter.beginObjectHeader(dest, 20293);
        // Ids rise from 2 in field order, and no field is written with id 1.
        ParcelWriter.writeString(dest, 2, text2);
        ParcelWriter.writeString(dest, 3, text3);
        ParcelWriter.writeString(dest, 4, text4);
        ParcelWriter.writeString(dest, 5, text5);
        ParcelWriter.writeString(dest, 6, text6);
        ParcelWriter.writeString(dest, 7, text7);
        ParcelWriter.writeString(dest, 8, text8);
        ParcelWriter.writeString(dest, 9, text9);
        ParcelWriter.writeString(dest, 10, text10);
        ParcelWriter.writeString(dest, 11, text11);
        ParcelWriter.writeString(dest, 12, text12);
        ParcelWriter.writeString(dest, 13, text13);
        ParcelWriter.writeString(dest, 14, text14);
        ParcelWriter.writeString(dest, 15, text15);
        ParcelWriter.finishObjectHeader(dest, token);
    }
}
