package crypto.asn1.x509;

import asn1.EncodableObject;
import asn1.EncodableSet;
import asn1.Primitive;

public final class PairSequence extends EncodableObject {
	public EncodableSet sequence;

	@Override
	public final Primitive toASN1Primitive() {
		return sequence;
	}

	/**
	 * An empty set yields null rather than an exception.
	 */
	public final TypedPair getFirstPair() {
		return sequence.elements.length == 0 ? null : TypedPair.getInstance(sequence.elements[0]);
	}

	/**
	 * Every element is decoded, and the result keeps the set's element order.
	 */
	public final TypedPair[] getPairs() {
		var count = sequence.elements.length;
		var pairs = new TypedPair[count];

		for (int i = 0; i != count; ++i) {
			pairs[i] = TypedPair.getInstance(sequence.elements[i]);
		}
		return pairs;
	}
}
