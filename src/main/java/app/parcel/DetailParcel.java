package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

public final class DetailParcel extends ParcelableBase {
    /**
     * Stores all fourteen strings as given. The constructor makes no checks, so any of them may be
     * null.
     */
    public DetailParcel(String title, String subtitle, String author, String publisher, String summary, String body, String footer, String caption, String note, String itemLabel, String hint, String extra, String category, String source) {
        this.title = title;
        this.subtitle = subtitle;
        this.author = author;
        this.publisher = publisher;
        this.summary = summary;
        this.body = body;
        this.footer = footer;
        this.caption = caption;
        this.note = note;
        this.itemLabel = itemLabel;
        this.hint = hint;
        this.extra = extra;
        this.category = category;
        this.source = source;
    }
    public static final Parcelable.Creator<app.parcel.DetailParcel> CREATOR = new ParcelCreator(19);
    public final String title;
    public final String subtitle;
    public final String author;
    public final String publisher;
    public final String summary;
    public final String body;
    public final String footer;
    public final String caption;
    public final String note;
    public final String itemLabel;
    public final String hint;
    public final String extra;
    public final String category;
    public final String source;
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 14 follow the field declaration order and must stay in step with the reader
        // behind ParcelCreator(19). Inserting a field in the middle means renumbering every field
        // after it, on both the writing and the reading side.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeString(dest, 1, this.title);
        ParcelWriter.writeString(dest, 2, this.subtitle);
        ParcelWriter.writeString(dest, 3, this.author);
        ParcelWriter.writeString(dest, 4, this.publisher);
        ParcelWriter.writeString(dest, 5, this.summary);
        ParcelWriter.writeString(dest, 6, this.body);
        ParcelWriter.writeString(dest, 7, this.footer);
        ParcelWriter.writeString(dest, 8, this.caption);
        ParcelWriter.writeString(dest, 9, this.note);
        ParcelWriter.writeString(dest, 10, this.itemLabel);
        ParcelWriter.writeString(dest, 11, this.hint);
        ParcelWriter.writeString(dest, 12, this.extra);
        ParcelWriter.writeString(dest, 13, this.category);
        ParcelWriter.writeString(dest, 14, this.source);
        // Closes the header opened at pos, so all fourteen strings must be written before this
        // call.
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
