/*
 * Splits a private key encoding into two pairs of keySize-byte slices, sk and pk, after checking
 * its length against the parameters' engine provider.
 */
package crypto.keys;

import C8.a_2;

import r4.b5_2;

public final class PrivateKeyParameters extends A8.a_2 {
    public final a_2 sk;
    public final a_2 pk;

    public PrivateKeyParameters(SlhDsaParameters params, byte[] encoded) {
        super(params, true);

        final int keySize = params.engineProvider.getKeySize();
        // Four slices are needed, so a keySize of 16 requires exactly 64 bytes; any other length
        // throws before slicing starts.
        final int expectedLength = keySize * 4;

        if (encoded.length != expectedLength) {
            throw new IllegalArgumentException("private key encoding does not match parameters");
        }

        this.sk = new a_2(
                b5_2.h(encoded, 0, keySize),
                b5_2.h(encoded, keySize, keySize * 2)
        );

        this.pk = new a_2(
                b5_2.h(encoded, keySize * 2, keySize * 3),
                b5_2.h(encoded, keySize * 3, keySize * 4)
        );
    }
}
