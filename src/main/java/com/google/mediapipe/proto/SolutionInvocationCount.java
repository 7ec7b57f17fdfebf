/*
 * Holds the dispatch method for a message type whose field list names inputDataType_ (paired with
 * l.c) and count_. Its parser and default instance are static and shared, and they are created the
 * same way as in the other message types.
 */
package com.google.mediapipe.proto;

import E5.c0_2;

public final class SolutionInvocationCount extends E5.z_2 {

  @Override
  public final Object h(E5.y method, E5.z_2 message) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new SolutionInvocationCount();
      case NEW_BUILDER:
        return new SolutionInvocationCountBuilder(DEFAULT_INSTANCE);
      case BUILD_MESSAGE_INFO:
        // The array goes unchanged to c0_2 along with the default instance, so changing its order
        // changes what c0_2 receives.
        Object[] objects = new Object[] {"bitField0_", "inputDataType_", l.c, "count_"};
        return new c0_2(DEFAULT_INSTANCE, "", objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // lazily create the shared parser
        E5.v_2 parser = PARSER;
        if (parser == null) {
          synchronized (SolutionInvocationCount.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new E5.v_2();
              PARSER = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        // This returns the constant 1 on every call, while the SET request below changes nothing
        // and returns null.
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }
    throw new UnsupportedOperationException();
  }

  static {
    DEFAULT_INSTANCE = new SolutionInvocationCount();
    E5.z_2.q(SolutionInvocationCount.class, SolutionInvocationCount.DEFAULT_INSTANCE);
  }

  public static volatile E5.v_2 PARSER;
  public static final SolutionInvocationCount DEFAULT_INSTANCE;
}
