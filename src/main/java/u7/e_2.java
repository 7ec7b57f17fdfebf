package u7;

import r7.a0_2;
import r7.d0_2;
import r7.g_2;
import r7.l;
import r7.m_2;
import r7.q_2;
import r7.t_2;
import r7.x;

public final class e_2 extends m_2 {
    public l G;
    public d_2 N;
    public G7.a_2 T;
    public x V;
    public G7.a_2 X;
    public q_2 Y;
    public x Z;

    @Override
    public final t_2 f() {
        g_2 p2Builder = new g_2(7);
        p2Builder.a(G);
        p2Builder.a(N);
        p2Builder.a(T);
        // optional entries are only added when present
        if (V != null) {
            p2Builder.a(new d0_2(0, 0, V, false));
        }
        p2Builder.a(X);
        p2Builder.a(Y);
        if (Z != null) {
            p2Builder.a(new d0_2(1, 0, Z, false));
        }
        a0_2 descriptor = new a0_2(p2Builder, 0);
        descriptor.T = -1;
        return descriptor;
    }
}
