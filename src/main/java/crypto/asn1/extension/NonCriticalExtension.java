/*
 * Named extension flagged non-critical, holding the data bytes passed through ByteArrays.copy.
 */
package crypto.asn1.extension;

import util.ByteArrays;

public final class NonCriticalExtension extends NamedExtension {
	public final byte[] data;

	public NonCriticalExtension(String name, byte[] data) {
		super(name, false);
		this.data = ByteArrays.copy(data);
	}
}
