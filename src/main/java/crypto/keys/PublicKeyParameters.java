package crypto.keys;

import C8.a_2;

import r4.b5_2;

public final class PublicKeyParameters extends A8.a_2 {
    public final a_2 value;

    public PublicKeyParameters(AesSpec params, byte[] encoded) {
        super(params, false);

        final int aesKeyLength = params.parameters.getKeySize();
        final int expectedLength = aesKeyLength * 2;

        if (encoded.length != expectedLength) {
            throw new IllegalArgumentException("public key encoding does not match parameters");
        }

        this.value = new a_2(
                b5_2.h(encoded, 0, aesKeyLength),
                b5_2.h(encoded, aesKeyLength, aesKeyLength * 2)
        );
    }
}
