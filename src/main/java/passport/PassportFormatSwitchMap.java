/*
 * Maps each EncodingStandard ordinal to a case number, 1 or 2; other constants stay 0.
 */
package passport;

import biometrics.EncodingStandard;

public abstract class PassportFormatSwitchMap {
    public static final int[] ENCODING_STANDARD = new int[EncodingStandard.values().length];

    static {
        // A constant missing at run time raises NoSuchFieldError, which leaves its slot 0.
        try {
            ENCODING_STANDARD[EncodingStandard.ISO_19794.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ENCODING_STANDARD[EncodingStandard.ISO_39794.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
