package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Date and time kept as separate ints, plus a UTC flag and the raw text. The constructor checks no
 * ranges, so month, day and the time parts are stored exactly as passed.
 */
public final class CalendarDateTimeParcel extends ParcelableBase {
    public CalendarDateTimeParcel(int year, int month, int day, int hours, int minutes, int seconds, boolean isUtc, String rawValue) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.isUtc = isUtc;
        this.rawValue = rawValue;
    }
    public static final Parcelable.Creator<app.parcel.CalendarDateTimeParcel> CREATOR = new ParcelCreator(16);
    public final int year;
    public final int month;
    public final int day;
    public final int hours;
    public final int minutes;
    public final int seconds;
    public final boolean isUtc;
    public final String rawValue;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 1 to 8 and their value types must stay in step with the reader behind
        // ParcelCreator(16). Changing an id or a type breaks reading of parcels written this way.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        // Ids 1 to 6 carry year, month, day, hours, minutes and seconds, in that order, each under
        // a 4-byte header.
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.year);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.month);
        ParcelWriter.writeFieldHeader(dest, 3, 4);
        dest.writeInt(this.day);
        ParcelWriter.writeFieldHeader(dest, 4, 4);
        dest.writeInt(this.hours);
        ParcelWriter.writeFieldHeader(dest, 5, 4);
        dest.writeInt(this.minutes);
        ParcelWriter.writeFieldHeader(dest, 6, 4);
        dest.writeInt(this.seconds);
        ParcelWriter.writeFieldHeader(dest, 7, 4);
        // The boolean is written as an int: 1 for true, 0 for false.
        dest.writeInt(this.isUtc ? 1 : 0);
        // rawValue is last, under id 8, and uses the string helper, which writes its own header.
        ParcelWriter.writeString(dest, 8, this.rawValue);
        // Takes the pos returned by beginObjectHeader, so that the header around fields 1 to 8 is
        // closed.
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
