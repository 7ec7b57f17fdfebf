package u5;

import E5.T_2;

public final class x extends E5.u_2 implements T_2 {
    @Override
    public final Object clone() {
        return e_3();
    }

    public x(E5.z_2 defaultInstance) {
        super(defaultInstance);
    }
}
