/*
 * One attribute type OID paired with its value, built from a sequence's first two elements and
 * encoded back as a two-element sequence.
 */
package crypto.asn1.x509;

import asn1.Encodable;
import asn1.EncodableObject;
import asn1.EncodedSequence;
import asn1.ObjectIdentifier;
import asn1.Primitive;
import asn1.SequenceObject;

public final class TypedPair extends EncodableObject {
	public Encodable value;
	public ObjectIdentifier type;

	public static TypedPair getInstance(Encodable src) {
		if (src instanceof TypedPair) return (TypedPair) src;
		if (src != null) {
			var s = SequenceObject.getInstance(src);

			var pair = new TypedPair();
			// Element 0 must be an ObjectIdentifier or the cast throws ClassCastException, while
			// element 1 is kept as any Encodable.
			pair.type = (ObjectIdentifier) s.getObjectAt(0);
			pair.value = s.getObjectAt(1);
			return pair;
		}
		// Null input is rejected here, unlike RdnSequence.getInstance, which returns null.
		throw new IllegalArgumentException("null value in getInstance()");
	}

	@Override
	public final Primitive toASN1Primitive() {
		return new EncodedSequence(type, value);
	}
}
