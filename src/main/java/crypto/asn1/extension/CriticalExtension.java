/*
 * Named extension flagged critical, holding the data bytes passed through ByteArrays.copy.
 */
package crypto.asn1.extension;

import util.ByteArrays;

public final class CriticalExtension extends NamedExtension {
	public final byte[] data;

	public CriticalExtension(String name, byte[] data) {
		super(name, true);
		this.data = ByteArrays.copy(data);
	}
}
