/*
 * Feeds an int into a digest as four bytes, most significant byte first.
 */
package app.parcel;

import crypto.DigestEngine;

public abstract class DigestWriter {

  public static void writeInt(int value, DigestEngine digest) {
    digest.update((byte) (value >>> 24));
    digest.update((byte) (value >>> 16));
    digest.update((byte) (value >>> 8));
    digest.update((byte) value);
  }
}
