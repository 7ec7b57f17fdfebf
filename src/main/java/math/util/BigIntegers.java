/*
 * Holds shared BigInteger constants and a check that a candidate value is at least 2.
 */
package math.util;

import java.math.BigInteger;

public abstract class BigIntegers {
    public static final BigInteger ONE = BigInteger.valueOf(1);
    public static final BigInteger TWO = BigInteger.valueOf(2);

    static {
        BigInteger.valueOf(3L);
    }

    public static void validateCandidate(BigInteger candidate) {
        // The only positive value with a bitLength under 2 is 1, so only values of 2 or more pass.
        if (candidate == null || candidate.signum() < 1 || candidate.bitLength() < 2) {
            throw new IllegalArgumentException("'candidate' must be non-null and >= 2");
        }
    }
}
