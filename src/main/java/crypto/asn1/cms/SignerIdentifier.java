package crypto.asn1.cms;

import r7.m_2;
import r7.t_2;

public final class SignerIdentifier extends m_2 implements r7.e_2 {
    public t_2 id;

    @Override
    public final t_2 f() {
        // Throws NullPointerException when id is unset, so the failure surfaces here rather than
        // later.
        id.getClass();
        return id;
    }
}
