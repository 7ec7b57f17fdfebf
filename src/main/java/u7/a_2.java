package u7;

import r7.a0_2;
import r7.m_2;
import r7.p_2;
import r7.t_2;
import r7.x;

public final class a_2 extends m_2 {
    public p_2 G;
    public x N;

    @Override
    public final t_2 f() {
        return new a0_2(G, N);
    }
}
