package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import safeparcel.ParcelableBase;

public final class IntStringsParcel extends ParcelableBase {
  public static final Parcelable.Creator<IntStringsParcel> CREATOR
      = new ParcelCreator(20);

  public final int code;
  public final String name;
  public final String title;
  public final String value;

  public IntStringsParcel(int code, String name, String title, String value) {
    this.code = code;
    this.name = name;
    this.title = title;
    this.value = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int which) {
    // start is handed back to finishHeader, which must come after the last field.
    int start = ParcelWriter.beginHeader(dest, 20293);
    // The 4 matches the byte size of the int written next.
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.code);
    ParcelWriter.writeString(dest, 2, this.name);
    ParcelWriter.writeString(dest, 3, this.title);
    ParcelWriter.writeString(dest, 4, this.value);
    ParcelWriter.finishHeader(dest, start);
  }
}
