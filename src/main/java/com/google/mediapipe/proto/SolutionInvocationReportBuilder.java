/*
 * Builder for SolutionInvocationReport messages whose addInvocationCount appends one entry to the
 * invocationCount_ list of the message held in N.
 */
package com.google.mediapipe.proto;

import E5.T_2;

public final class SolutionInvocationReportBuilder extends E5.u_2 implements T_2 {
    @Override
    public final Object clone() {
        return e_3();
    }

    public final void addInvocationCount(SolutionInvocationCount value) {
        f();
        SolutionInvocationReport instance = (SolutionInvocationReport) N;
        // getClass() throws NullPointerException here if N holds null.
        instance.getClass();
        E5.C_2 protoList = instance.invocationCount_;
        // copy the list first when it is not mutable
        if (!((E5.b_2) protoList).G) {
            protoList = E5.z_2.n(protoList);
        }
        // The list, possibly replaced by a copy, is stored back before the add, so the new value
        // goes into the list the message keeps.
        instance.invocationCount_ = protoList;
        protoList.add(value);
    }

    public SolutionInvocationReportBuilder(E5.z_2 defaultInstance) {
        super(defaultInstance);
    }
}
