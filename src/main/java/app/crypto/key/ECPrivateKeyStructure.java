/*
 * Holds an ASN.1 sequence for an elliptic-curve private key, either built from its parts or
 * wrapped as already parsed, and returns it from toAsn1Primitive. The built sequence has four
 * elements in order: version 1, the key as an octet string, the parameters tagged 0 and the public
 * key tagged 1.
 */
package app.crypto.key;

import spec.KeySpecParameters;

import java.math.BigInteger;

import asn1.Asn1BitString;
import asn1.Asn1EncodableVector;
import asn1.Asn1Integer;
import asn1.Asn1Object;
import asn1.Asn1Primitive;
import asn1.Asn1Sequence;
import asn1.DerOctetString;
import asn1.DerSequence;
import asn1.DerTaggedObject;

import util.BigIntegerUtil;

public final class ECPrivateKeyStructure extends Asn1Object {
    public final Asn1Sequence encoded;

    @Override
    public final Asn1Primitive toAsn1Primitive() {
        return encoded;
    }

    public ECPrivateKeyStructure(int orderBitLength, BigInteger key, Asn1BitString publicKey, KeySpecParameters parameters) {
        // Rounds the order's bit length up to whole bytes to size the encoded key: 256 bits give
        // 32, and 521 bits give (521 + 7) / 8 = 66.
        int keySizeBytes = (orderBitLength + 7) / 8;
        byte[] keyBytes = BigIntegerUtil.toUnsignedBytes(keySizeBytes, key);
        Asn1EncodableVector sequence = new Asn1EncodableVector(4);

        sequence.add(Asn1Integer.ONE);
        sequence.add(new DerOctetString(keyBytes, 0));
        sequence.add(new DerTaggedObject(true, 128, 0, parameters, 0));
        sequence.add(new DerTaggedObject(true, 128, 1, publicKey, 0));
        DerSequence derSequence = new DerSequence(sequence, 0);
        derSequence.contentsLength = -1;
        encoded = derSequence;
    }

    /**
     * Wraps an existing sequence as it is, without checking its layout.
     */
    public ECPrivateKeyStructure(Asn1Sequence encoded) {
        this.encoded = encoded;
    }
}
