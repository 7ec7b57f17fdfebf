package crypto.keys;

import C8.a_2;

import r4.b5_2;

public final class PrivateKeyParameters extends A8.a_2 {
    public final a_2 firstPart;
    public final a_2 secondPart;

    public PrivateKeyParameters(AesSpec params, byte[] encoded) {
        super(params, true);

        final int aesKeyLength = params.parameters.getKeySize();
        final int expectedLength = aesKeyLength * 4;

        if (encoded.length != expectedLength) {
            throw new IllegalArgumentException("private key encoding does not match parameters");
        }

        this.firstPart = new a_2(
                b5_2.h(encoded, 0, aesKeyLength),
                b5_2.h(encoded, aesKeyLength, aesKeyLength * 2)
        );

        this.secondPart = new a_2(
                b5_2.h(encoded, aesKeyLength * 2, aesKeyLength * 3),
                b5_2.h(encoded, aesKeyLength * 3, aesKeyLength * 4)
        );
    }
}
