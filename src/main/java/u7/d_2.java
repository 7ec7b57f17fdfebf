package u7;

import r7.m_2;
import r7.t_2;

public final class d_2 extends m_2 implements r7.e_2 {
    public t_2 G;

    @Override
    public final t_2 f() {
        t_2 result = G;
        result.getClass();
        return result;
    }
}
