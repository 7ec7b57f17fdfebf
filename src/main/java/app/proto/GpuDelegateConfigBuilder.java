/*
 * Builder that GpuDelegateConfig.h creates from the default instance; clone returns what the
 * inherited e_3 returns.
 */
package app.proto;

import E5.T_2;
import E5.u_2;
import E5.z_2;

public final class GpuDelegateConfigBuilder
        extends u_2 implements T_2 {
    @Override
    public final Object clone() {
        return e_3();
    }

    public GpuDelegateConfigBuilder(z_2 defaultInstance) {
        super(defaultInstance);
    }
}
