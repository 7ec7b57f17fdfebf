/*
 * Message type with one shared default instance, zbb. Its i method dispatches on an operation
 * number to return a marker byte, a fresh instance, the default, or objects built around the
 * default.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public final class I1 extends C5_2 {
    private static final I1 zbb = new I1();
    private int zbd;
    private int zbf;
    private w1_2 zbh;
    /**
     * Every new I1, including zbb, starts with zbe 1.0 and zbg 0.3; the other fields start at zero
     * or null.
     */
    private double zbe = 1.0d;
    private float zbg = 0.3f;

    static {
        // Passes the class and its default instance to C5_2.d once, when I1 is initialized.
        C5_2.d(I1.class, zbb);
    }

    @Override
    public final Object i(final int n, final C5_2 that) {
        // Operation numbers start at 1. An n of 1 returns byte 1, 4 returns a new I1 and 6 returns
        // zbb, while 2 and any n outside 1 to 6 return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new a6_2(
                        zbb,
                        "",
                        new Object[]{
                                "",
                                "",
                                "",
                                "",
                                ""
                        }
                );
            case 3:
                return new I1();
            case 4:
                return new q1_2(zbb);
            case 5:
                return zbb;
            default:
                return null;
        }
    }
}
