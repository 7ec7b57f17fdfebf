package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Holds seven strings that are written as one parcel object.
 */
public final class SevenStringParcel extends ParcelableBase {
  public static final Parcelable.Creator<SevenStringParcel> CREATOR
      = new ParcelCreator(22);

  public final String first;
  public final String second;
  public final String third;
  public final String fourth;
  public final String fifth;
  public final String sixth;
  public final String seventh;

  public SevenStringParcel(String first,
      String second,
      String third,
      String fourth,
      String fifth,
      String sixth,
      String seventh) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
  }

  @Override
  public void writeToParcel(Parcel dest, int which) {
    // start goes back to finishHeader, which closes the object after field 7.
    int start = ParcelWriter.beginHeader(dest, 20293);
    // Each string gets its own field number, 1 to 7, in constructor order. Renumbering changes the
    // written layout.
    ParcelWriter.writeString(dest, 1, this.first);
    ParcelWriter.writeString(dest, 2, this.second);
    ParcelWriter.writeString(dest, 3, this.third);
    ParcelWriter.writeString(dest, 4, this.fourth);
    ParcelWriter.writeString(dest, 5, this.fifth);
    ParcelWriter.writeString(dest, 6, this.sixth);
    ParcelWriter.writeString(dest, 7, this.seventh);
    ParcelWriter.finishHeader(dest, start);
  }
}
