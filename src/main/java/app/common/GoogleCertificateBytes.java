/*
 * Certificate backed by the given array, kept as passed; its first 25 bytes, zero-padded if
 * shorter, feed the hash.
 */
package app.common;

import java.util.Arrays;

public final class GoogleCertificateBytes extends GoogleCertificate {
	public final byte[] certBytes;

	public GoogleCertificateBytes(byte[] bytes) {
		super(Arrays.copyOfRange(bytes, 0, 25));
		this.certBytes = bytes;
	}

	@Override
	public final byte[] getCertificateBytes() {
		return this.certBytes;
	}
}
