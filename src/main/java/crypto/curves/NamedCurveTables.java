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
        c_2 c12 = new c_2(8);
        c_2 c25519 = new c_2(9);
        c_2 c90p256 = new c_2(10);
        c_2 xmss4 = new c_2(11);
        c_2 c2tnb431r1 = new c_2(12);
        c_2 sntrup1277 = new c_2(13);
        c_2 falcon_sntrup1254 = new c_2(14);
        c_2 c2n107tnb = new c_2(15);
        c_2 c2n172tnb = new c_2(16);
        c_2 c10 = new c_2(3);
        c_2 c14 = new c_2(4);
        c_2 c18 = new c_2(5);
        c_2 c22 = new c_2(6);
        c_2 c26 = new c_2(7);
        registerCurve("", b_2.a, c12);
        registerCurve("", b_2.b, c25519);
        registerCurve("", b_2.c, c90p256);
        registerCurve("", b_2.d, xmss4);
        registerCurve("", b_2.e, c2tnb431r1);
        registerCurve("", b_2.f, sntrup1277);
        registerCurve("", b_2.g, falcon_sntrup1254);
        registerCurve("", b_2.h, c2n107tnb);
        registerCurve("", b_2.i, c2n172tnb);
        registerCurve("", b_2.j, c10);
        registerCurve("", b_2.k, c14);
        registerCurve("", b_2.l, c18);
        registerCurve("", b_2.m, c22);
        registerCurve("", b_2.n, c26);
    }

    public static BigInteger toUnsignedBigInteger(String s) {
        return new BigInteger(1, c9.b_2.a(s));
    }

    public static j decodePoint(h_2 curve, String encoded) {
        j p12 = new j(curve, c9.b_2.a(encoded));
        z_2.d(p12.m());
        return p12;
    }

    public static void registerCurve(String name, p_2 oid, i_2 capi) {
        oidByName.put(f_2.b(name), oid);
        nameByOid.put(oid, name);
        parametersByOid.put(oid, capi);
    }
}
