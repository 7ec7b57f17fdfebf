package com.google.mediapipe.proto;

import E5.T_2;

/**
 * Created by SolutionInvocationCount's NEW_BUILDER case from its DEFAULT_INSTANCE.
 */
public final class SolutionInvocationCountBuilder extends E5.u_2 implements T_2 {
    @Override
    public final Object clone() {
        return e_3();
    }

    public SolutionInvocationCountBuilder(E5.z_2 defaultInstance) {
        super(defaultInstance);
    }
}
