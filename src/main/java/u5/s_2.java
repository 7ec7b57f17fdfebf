package u5;

import E5.T_2;

public final class s_2 extends E5.u_2 implements T_2 {
    @Override
    public final Object clone() {
        return e_3();
    }

    public s_2(E5.z_2 defaultInstance) {
        super(defaultInstance);
    }
}
