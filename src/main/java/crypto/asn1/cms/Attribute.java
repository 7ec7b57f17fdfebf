package crypto.asn1.cms;

import r7.a0_2;
import r7.m_2;
import r7.p_2;
import r7.t_2;
import r7.x;

public final class Attribute extends m_2 {
    public p_2 attrType;
    public x attrValues;

    @Override
    public final t_2 f() {
        // The encoding holds attrType first, then attrValues.
        return new a0_2(attrType, attrValues);
    }
}
