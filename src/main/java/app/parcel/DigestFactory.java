/*
 * Builds a DigestEngine from an OID and a requested output length. The OID picks a fixed or an
 * extendable base engine, and a SizedDigest wrapper is added when the base cannot give that length
 * directly. The params variant forwards the size and OID fields.
 */
package app.parcel;

import asn1.Oid;
import crypto.DigestEngine;
import digests.ExtendableDigest;
import digests.FixedDigest;
import oids.DigestOids;
import tree.DigestParams;
import wrappers.SizedDigest;

public abstract class DigestFactory {
  public static DigestEngine createDigest(int length,
                                             Oid oid) {
    DigestEngine base;

    if (oid.matches(DigestOids.FIXED)) {
      base = new FixedDigest();
    } else if (oid.matches(DigestOids.EXTENDABLE)) {
      // Built with 256 whatever length is asked for; the wrapper check below sets the final
      // length.
      base = new ExtendableDigest(256);
    } else {
      throw new IllegalArgumentException("unrecognized digest OID: " + oid);
    }

    // Wrap when the digest is extendable or its size differs from the requested length
    if (DigestOids.EXTENDABLE.matches(oid) || base.size() != length) {
      // Example: a fixed digest whose size() is 32, asked for 20, is wrapped; asked for 32, it is
      // returned as is.
      return new SizedDigest(length, base);
    } else {
      return base;
    }
  }

  public static DigestEngine createDigestFromParams(DigestParams params) {
    Oid oid = params.oid;
    return createDigest(params.size, oid);
  }
}
