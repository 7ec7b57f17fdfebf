package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Holds seven strings that are written as one parcel object.
 */
public final class PersonNameParcel extends ParcelableBase {
  public static final Parcelable.Creator<PersonNameParcel> CREATOR
      = new ParcelCreator(22);

  /**
   * formattedName is stored on its own, next to the parts, so nothing makes it equal to the parts
   * joined.
   */
  public final String formattedName;
  public final String pronunciation;
  public final String prefix;
  public final String first;
  public final String middle;
  public final String last;
  public final String suffix;

  /**
   * Takes the seven parts in field order. Nothing is checked, so any of them may be null.
   */
  public PersonNameParcel(String formattedName,
      String pronunciation,
      String prefix,
      String first,
      String middle,
      String last,
      String suffix) {
    this.formattedName = formattedName;
    this.pronunciation = pronunciation;
    this.prefix = prefix;
    this.first = first;
    this.middle = middle;
    this.last = last;
    this.suffix = suffix;
  }

  @Override
  public void writeToParcel(Parcel dest, int which) {
    // start goes back to finishHeader, which closes the object after field 7.
    int start = ParcelWriter.beginHeader(dest, 20293);
    // Each string gets its own field number, 1 to 7, in constructor order. Renumbering changes the
    // written layout.
    ParcelWriter.writeString(dest, 1, this.formattedName);
    ParcelWriter.writeString(dest, 2, this.pronunciation);
    ParcelWriter.writeString(dest, 3, this.prefix);
    ParcelWriter.writeString(dest, 4, this.first);
    ParcelWriter.writeString(dest, 5, this.middle);
    ParcelWriter.writeString(dest, 6, this.last);
    ParcelWriter.writeString(dest, 7, this.suffix);
    ParcelWriter.finishHeader(dest, start);
  }
}
