/*
 * Checks that a public key encoding holds exactly two keySize-byte slices and stores them as the
 * pair pk.
 */
package crypto.keys;

import C8.a_2;

import r4.b5_2;

public final class PublicKeyParameters extends A8.a_2 {
    public final a_2 pk;

    public PublicKeyParameters(SlhDsaParameters params, byte[] encoded) {
        super(params, false);

        final int keySize = params.engineProvider.getKeySize();
        // With keySize 32 the encoding must be 64 bytes; super gets false here where the private
        // variant passes true.
        final int expectedLength = keySize * 2;

        if (encoded.length != expectedLength) {
            throw new IllegalArgumentException("public key encoding does not match parameters");
        }

        this.pk = new a_2(
                b5_2.h(encoded, 0, keySize),
                b5_2.h(encoded, keySize, keySize * 2)
        );
    }
}
