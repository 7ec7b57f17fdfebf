/*
 * Distinguished name stored as an ordered array of Rdn entries plus the DER sequence used as its
 * ASN.1 form. getInstance builds it from a sequence, wrapping each set element as an Rdn. equals
 * compares DER first and then falls back to NameStyle.areEqual. hashCode and toString walk the Rdn
 * array over every type/value pair. The hash is computed once and cached in hashed and hashValue,
 * so rdns must not change after the first hashCode call.
 */
package crypto.asn1.x509;

import java.util.Hashtable;

import naming.NameStyle;

import style.DefaultNameStyle;
import style.IETFUtils;

import util.ByteArrays;

import asn1.Choice;
import asn1.Encodable;
import asn1.EncodableObject;
import asn1.EncodableSet;
import asn1.EncodedSequence;
import asn1.Primitive;
import asn1.SequenceObject;

public final class RdnSequence extends EncodableObject implements Choice {
	public EncodedSequence derName;

	public Rdn[] rdns;
	public boolean hashed;
	public int hashValue;

	/**
	 * getInstance sets this to the default style, and toString casts it to DefaultNameStyle, so
	 * any other NameStyle type here makes toString throw ClassCastException.
	 */
	public NameStyle comparer;

	public static final DefaultNameStyle DEFAULT_STYLE = DefaultNameStyle.INSTANCE;

	/**
	 * Convert the passed in Object into a RDNSequence.
	 *
	 * @param obj the object to be converted.
	 * @return an instance of RDNSequence.
	 */
	public static RdnSequence getInstance(Object obj) {
		// An existing RdnSequence is returned unchanged, and null input falls through to return
		// null.
		if (obj instanceof RdnSequence) return (RdnSequence) obj;
		if (obj != null) {
			var seq = SequenceObject.getInstance(obj);
			var result = new RdnSequence();
			var count = seq.size();
			result.comparer = DEFAULT_STYLE;
			result.rdns = new Rdn[count];
			var allRdns = true;

			// Each element must be an Rdn, a set (given directly or through its ASN.1 primitive)
			// that gets wrapped in a new Rdn, or null, which is kept as null. Anything else is
			// rejected.
			for (int i = 0; i < count; ++i) {
				Rdn rdn;
				var element = seq.getObjectAt(i);

				if (element instanceof Rdn) {
					rdn = (Rdn) element;
				} else if (element != null) {
					EncodableSet set;
					if (element instanceof EncodableSet) {
						set = (EncodableSet) element;
					} else {
						var fromAsn1 = element.toASN1Primitive();
						if (!(fromAsn1 instanceof EncodableSet)) {
							throw new IllegalArgumentException("unknown object in getInstance: " + element.getClass().getName());
						}
						set = (EncodableSet) fromAsn1;
					}
					rdn = new Rdn();
					rdn.values = set;
				} else {
					rdn = null;
				}

				// This compares references, so it stays true only when every element was already an
				// Rdn, or null. In that case the input's own DER form is reused.
				// Otherwise the name is re-encoded from the wrapped entries.
				allRdns &= rdn == element;
				result.rdns[i] = rdn;
			}

			// For example, a sequence of two raw sets leaves allRdns false, so derName becomes a
			// new EncodedSequence over the two wrapping Rdn objects.
			result.derName = allRdns ? (EncodedSequence) seq.toDerPrimitive() : new EncodedSequence(result.rdns);
			return result;
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		if (o != this) {
			if (o instanceof RdnSequence || o instanceof SequenceObject) {
				var fromAsn1 = ((Encodable) o).toASN1Primitive();
				// Identical DER encodings return early, before the style comparison.
				if (derName.equalsPrimitive(fromAsn1)) {
					return true;
				}
				// Converting the other object may throw on malformed content, and that counts as
				// not equal.
				try {
					return NameStyle.areEqual(this, getInstance(o));
				} catch (Exception e) {
					return false;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final Primitive toASN1Primitive() {
		return derName;
	}

	@Override
	public final int hashCode() {
		if (hashed) {
			return hashValue;
		}

		hashed = true;

		var copy = rdns.clone();
		// XOR makes the hash independent of order: pairs A then B give hA^hB, the same as B then
		// A.
		int hash = 0;
		for (int i = 0; i != copy.length; i++) {
			var rdn = copy[i];
			// Multi-valued RDNs contribute every type/value pair.
			if (rdn.values.elements.length > 1) {
				var pairs = rdn.getPairs();
				for (int k = 0; k != pairs.length; k++) {
					// Each pair mixes in the hash of its OID content bytes and of its canonical
					// value string, so values with the same canonical string hash alike.
					hash = hash ^ ByteArrays.hash(pairs[k].type.contents) ^ IETFUtils.canonicalString(pairs[k].value).hashCode();
				}
			} else {
				// An RDN with no pairs adds nothing to the hash.
				var pair = rdn.getFirstPair();
				if (pair != null) {
					hash = hash ^ ByteArrays.hash(pair.type.contents) ^ IETFUtils.canonicalString(pair.value).hashCode();
				}
			}
		}
		hashValue = hash;
		return hash;
	}

	@Override
	public final String toString() {
		var nameStyle = (DefaultNameStyle) comparer;
		var builder = new StringBuilder();
		var copy = rdns.clone();
		var first = true;
		// RDNs are joined with commas and pairs within one RDN with plus signs. For example, two
		// RDNs where the second has two pairs print as t1=v1,t2=v2+t3=v3.
		for (int i = 0; i < copy.length; i++) {
			if (first) {
				first = false;
			} else {
				builder.append(',');
			}
			var rdn = copy[i];
			// The style's symbol table goes to IETFUtils.appendTypeAndValue, which writes each
			// type.
			Hashtable symbols = nameStyle.defaultSymbols;
			if (rdn.values.elements.length > 1) {
				var pairs = rdn.getPairs();
				var firstPair = true;
				for (int k = 0; k != pairs.length; k++) {
					if (firstPair) {
						firstPair = false;
					} else {
						builder.append('+');
					}
					IETFUtils.appendTypeAndValue(builder, pairs[k], symbols);
				}
			} else {
				var pair = rdn.getFirstPair();
				if (pair != null) {
					IETFUtils.appendTypeAndValue(builder, pair, symbols);
				}
			}
		}
		return builder.toString();
	}
}
