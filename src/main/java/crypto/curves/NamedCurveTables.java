/*
 * Keeps three static lookup tables linking names, identifiers and parameter holders. The static
 * block fills them once through registerCurve. Two helpers turn strings into unsigned big integers
 * or curve points.
 */
package crypto.curves;

import B7.c_2;

import C7.b_2;

import H7.i_2;
import H7.j;

import b9.f_2;

import d8.h_2;
import d8.z_2;

import java.math.BigInteger;
import java.util.Hashtable;

import r7.p_2;

public abstract class NamedCurveTables {
    public static final Hashtable oidByName = new Hashtable<>();
    public static final Hashtable parametersByOid = new Hashtable<>();
    public static final Hashtable nameByOid = new Hashtable<>();

    static {
        // Fourteen registrations run at class load, each pairing a b_2 identifier with a fresh c_2
        // holder; registering an identifier again replaces its earlier entries.
        registerCurve("", b_2.a, new c_2(8));
        registerCurve("", b_2.b, new c_2(9));
        registerCurve("", b_2.c, new c_2(10));
        registerCurve("", b_2.d, new c_2(11));
        registerCurve("", b_2.e, new c_2(12));
        registerCurve("", b_2.f, new c_2(13));
        registerCurve("", b_2.g, new c_2(14));
        registerCurve("", b_2.h, new c_2(15));
        registerCurve("", b_2.i, new c_2(16));
        registerCurve("", b_2.j, new c_2(3));
        registerCurve("", b_2.k, new c_2(4));
        registerCurve("", b_2.l, new c_2(5));
        registerCurve("", b_2.m, new c_2(6));
        registerCurve("", b_2.n, new c_2(7));
    }

    /**
     * Signum 1 reads the bytes from c9.b_2.a as a non-negative magnitude, so a leading high bit
     * does not give a negative value.
     */
    public static BigInteger toUnsignedBigInteger(String s) {
        return new BigInteger(1, c9.b_2.a(s));
    }

    public static j decodePoint(h_2 curve, String encoded) {
        j point = new j(curve, c9.b_2.a(encoded));
        z_2.d(point.m());
        return point;
    }

    /**
     * Hashtable throws NullPointerException on null keys or values, so oid and holder must be
     * non-null.
     */
    public static void registerCurve(String name, p_2 oid, i_2 holder) {
        oidByName.put(f_2.b(name), oid);
        nameByOid.put(oid, name);
        parametersByOid.put(oid, holder);
    }
}
