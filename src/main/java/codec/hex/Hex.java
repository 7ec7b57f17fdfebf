/*
 * Converts bytes to and from hex text through the shared HexCodec. Decoding hands the whole string
 * to the codec, while encoding looks up each nibble in the codec's table itself. Failures become
 * CodecException, with code 0 when decoding and 1 when encoding.
 */
package codec.hex;

import java.io.ByteArrayOutputStream;

import crypto.keys.HexCodec;

public abstract class Hex {

    public static byte[] decodeHex(String hexString) {
        try {
            // A null hexString fails on length() inside the try, so it also surfaces as a
            // CodecException.
            return codec.decode(hexString, 0, hexString.length());
        } catch (Exception e) {
            throw new CodecException(0,
                    "exception decoding Hex string: " + e.getMessage(), e);
        }
    }

    // Encodes the first n bytes in chunks of 36 bytes (72 hex characters).
    public static byte[] encodeHex(int n, byte[] bytes) {

        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // Both a negative n and an n of 0 skip all writing and return an empty array.
            if (n >= 0) {
                final byte[] block = new byte[72];
                int offset = 0;

                while (n > 0) {

                    int length = Math.min(36, n);
                    int end = offset + length;
                    int hIndex = 0;

                    for (; offset < end; offset++) {
                        byte b = bytes[offset];
                        int next = hIndex + 1;
                        byte[] table = codec.encodingTable;
                        // The high nibble goes first. For byte 0xA3, table index 10 fills slot
                        // hIndex and index 3 fills hIndex+1, so each chunk writes two characters
                        // per byte.
                        block[hIndex] = table[(b & 0xff) >>> 4];
                        hIndex += 2;
                        block[next] = table[b & 0xf];
                    }

                    out.write(block, 0, hIndex);
                    n -= length;
                    offset = end;
                }
            }
        } catch (Exception e) {
            CodecException exception = new CodecException("exception encoding Hex string: " + e.getMessage(), 1);
            exception.cause = e;
            throw exception;
        }

        return out.toByteArray();

    }

    public static final HexCodec codec = new HexCodec();
}
