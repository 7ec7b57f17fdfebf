package crypto.asn1.cms;

import r7.a0_2;
import r7.d0_2;
import r7.g_2;
import r7.l;
import r7.m_2;
import r7.q_2;
import r7.t_2;
import r7.x;

public final class SignerInfo extends m_2 {
    public l version;
    public SignerIdentifier sid;
    public G7.a_2 digestAlgorithm;
    public x signedAttrs;
    public G7.a_2 signatureAlgorithm;
    public q_2 signature;
    public x unsignedAttrs;

    @Override
    public final t_2 f() {
        // The capacity of 7 equals the number of fields, including both optional ones.
        g_2 vector = new g_2(7);
        vector.a(version);
        vector.a(sid);
        vector.a(digestAlgorithm);
        // optional entries are only added when present
        if (signedAttrs != null) {
            // The tagged entries 0 and 1 tell the two optional attribute sets apart. Adds must
            // stay in field order.
            vector.a(new d0_2(0, 0, signedAttrs, false));
        }
        vector.a(signatureAlgorithm);
        vector.a(signature);
        if (unsignedAttrs != null) {
            vector.a(new d0_2(1, 0, unsignedAttrs, false));
        }
        a0_2 sequence = new a0_2(vector, 0);
        sequence.T = -1;
        return sequence;
    }
}
