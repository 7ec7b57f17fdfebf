/*
 * Holds an immutable latitude and longitude pair and writes it to an Android Parcel as field 1 and
 * field 2. Each field is an 8-byte double written after its own header.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import safeparcel.ParcelableBase;

public final class GeoPointParcel extends ParcelableBase {
  public static final Parcelable.Creator<GeoPointParcel> CREATOR
      = new ParcelCreator(21);

  public final double latitude;
  public final double longitude;

  public GeoPointParcel(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public void writeToParcel(Parcel dest, int which) {
    int start = ParcelWriter.beginHeader(dest, 20293);
    ParcelWriter.writeHeader(dest, 1, 8);
    dest.writeDouble(this.latitude);
    ParcelWriter.writeHeader(dest, 2, 8);
    dest.writeDouble(this.longitude);
    // finishHeader takes the position returned by beginHeader, so every field is written between
    // these two calls.
    ParcelWriter.finishHeader(dest, start);
  }
}
