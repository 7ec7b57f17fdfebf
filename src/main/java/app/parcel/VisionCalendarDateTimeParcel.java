/*
 * Holds a date-time as separate int parts plus a UTC flag and a raw string, and writes them into a
 * Parcel as one framed object with fields 2 to 9. CREATOR, a ParcelCreator built with 11, reads it
 * back. Field numbers follow year, month, day, hours, minutes, seconds, isUtc, rawValue, not the
 * order the fields are declared in.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class VisionCalendarDateTimeParcel extends ParcelableBase {
    public static final Parcelable.Creator<VisionCalendarDateTimeParcel> CREATOR = new ParcelCreator(11);
    public boolean isUtc;
    public int seconds;
    public int day;
    public int minutes;
    public String rawValue;
    public int year;
    public int month;
    public int hours;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here must be passed to endObject so the object's frame closes
        // around exactly these fields.
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.year);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(this.month);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(this.day);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(this.hours);
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(this.minutes);
        ParcelWriter.writeHeader(dest, 7, 4);
        dest.writeInt(this.seconds);
        ParcelWriter.writeHeader(dest, 8, 4);
        // The boolean travels as an int, so true is written as 1 and false as 0.
        dest.writeInt(this.isUtc ? 1 : 0);
        // Uses the string writer rather than a header plus a raw write, as for the int fields
        // above.
        ParcelWriter.writeString(dest, 9, this.rawValue);
        ParcelWriter.endObject(dest, pos);
    }
}
