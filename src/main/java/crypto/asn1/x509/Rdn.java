/*
 * One relative distinguished name, held as an encodable set of type/value entries, and its ASN.1
 * form is that set itself.
 */
package crypto.asn1.x509;

import asn1.EncodableObject;
import asn1.EncodableSet;
import asn1.Primitive;

public final class Rdn extends EncodableObject {
	public EncodableSet values;

	@Override
	public final Primitive toASN1Primitive() {
		return values;
	}

	public final TypedPair getFirstPair() {
		// An empty set yields null rather than an exception.
		return values.elements.length == 0 ? null : TypedPair.getInstance(values.elements[0]);
	}

	public final TypedPair[] getPairs() {
		var count = values.elements.length;
		var pairs = new TypedPair[count];

		for (int i = 0; i != count; ++i) {
			// Each element is converted through TypedPair.getInstance, keeping set order.
			pairs[i] = TypedPair.getInstance(values.elements[i]);
		}
		return pairs;
	}
}
