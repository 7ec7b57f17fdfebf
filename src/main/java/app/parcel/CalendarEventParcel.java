package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Calendar event: five text fields plus start and end date-times. All are stored as given, and
 * nothing requires start or end to be set.
 */
public final class CalendarEventParcel extends ParcelableBase {
    public CalendarEventParcel(String summary, String description, String location, String organizer, String status, CalendarDateTimeParcel start, CalendarDateTimeParcel end) {
        this.summary = summary;
        this.description = description;
        this.location = location;
        this.organizer = organizer;
        this.status = status;
        this.start = start;
        this.end = end;
    }
    public static final Parcelable.Creator<app.parcel.CalendarEventParcel> CREATOR = new ParcelCreator(17);
    public final String summary;
    public final String description;
    public final String location;
    public final String organizer;
    public final String status;
    public final CalendarDateTimeParcel start;
    public final CalendarDateTimeParcel end;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 1 to 7 must stay in step with the reader behind ParcelCreator(17). Changing an
        // id or a field type breaks reading of parcels written this way.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        // Ids 1 to 5 follow the constructor's string order: summary, description, location,
        // organizer, status. Reordering the calls without the ids changes nothing, but changing an
        // id does.
        ParcelWriter.writeString(dest, 1, this.summary);
        ParcelWriter.writeString(dest, 2, this.description);
        ParcelWriter.writeString(dest, 3, this.location);
        ParcelWriter.writeString(dest, 4, this.organizer);
        ParcelWriter.writeString(dest, 5, this.status);
        // The nested start and end date-times receive the caller's flags unchanged.
        ParcelWriter.writeParcelable(dest, 6, this.start, flags);
        ParcelWriter.writeParcelable(dest, 7, this.end, flags);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
