/*
 * Maps Gender and MrzFormat ordinals to small case numbers: MALE 1 and FEMALE 2, then TD1, TD2,
 * MRVB, TD3 and MRVA 1 to 5; unlisted constants map to 0.
 */
package passport;

import identity.Gender;

public abstract class SwitchMaps {
    public static final int[] GENDER = new int[Gender.values().length];
    public static final int[] MRZ_FORMAT;

    static {
        // Each assignment has its own catch, so a constant absent at run time leaves only its own
        // slot 0 while the rest still fill.
        try {
            GENDER[Gender.MALE.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            GENDER[Gender.FEMALE.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        MRZ_FORMAT = new int[MrzFormat.values().length];
        try {
            MRZ_FORMAT[MrzFormat.TD1.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            MRZ_FORMAT[MrzFormat.TD2.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            MRZ_FORMAT[MrzFormat.MRVB.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            MRZ_FORMAT[MrzFormat.TD3.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            MRZ_FORMAT[MrzFormat.MRVA.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
    }
}
