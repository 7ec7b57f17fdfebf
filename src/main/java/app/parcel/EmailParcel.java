package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Email payload: an int type and three strings, written under ids 1 to 4.
 */
public final class EmailParcel extends ParcelableBase {
  public static final Parcelable.Creator<EmailParcel> CREATOR
      = new ParcelCreator(20);

  public final int type;
  public final String address;
  public final String subject;
  public final String body;

  public EmailParcel(int type, String address, String subject, String body) {
    this.type = type;
    this.address = address;
    this.subject = subject;
    this.body = body;
  }

  @Override
  public void writeToParcel(Parcel dest, int which) {
    // start is handed back to finishHeader, which must come after the last field.
    int start = ParcelWriter.beginHeader(dest, 20293);
    // The 4 matches the byte size of the int written next.
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.type);
    // Strings need no separate header call because the helper takes the field id.
    ParcelWriter.writeString(dest, 2, this.address);
    ParcelWriter.writeString(dest, 3, this.subject);
    ParcelWriter.writeString(dest, 4, this.body);
    ParcelWriter.finishHeader(dest, start);
  }
}
