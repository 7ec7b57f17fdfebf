/*
 * Uses the same dispatch scheme as the other message types here. Its field list also names a
 * details field and its case field, values taken from l, and five Solution message classes.
 */
package com.google.mediapipe.proto;

import E5.c0_2;

public final class SolutionEvent extends E5.z_2 {

  @Override
  public final Object h(E5.y method, E5.z_2 message) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new SolutionEvent();
      case NEW_BUILDER:
        return new SolutionEventBuilder(DEFAULT_INSTANCE);
      case BUILD_MESSAGE_INFO:
        // c0_2 receives this array as it stands, with strings, l values and class literals mixed
        // together, so reordering or inserting an entry changes what it is given.
        Object[] objects =
            new Object[] {
              "eventDetails_",
              "eventDetailsCase_",
              "bitField0_",
              "solutionName_",
              l.f,
              "eventName_",
              l.a,
              SolutionSessionStart.class,
              SolutionInvocationReport.class,
              SolutionSessionEnd.class,
              SolutionError.class,
              SolutionSessionClone.class
            };
        return new c0_2(DEFAULT_INSTANCE, "", objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // lazily create the shared parser
        E5.v_2 parser = PARSER;
        if (parser == null) {
          synchronized (SolutionEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new E5.v_2();
              PARSER = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }
    // Any E5.y constant that has no case above leaves the switch and ends here.
    throw new UnsupportedOperationException();
  }

  static {
    DEFAULT_INSTANCE = new SolutionEvent();
    // DEFAULT_INSTANCE is read through the class name because the field is declared below this
    // block, and a bare name here would be an illegal forward reference.
    E5.z_2.q(SolutionEvent.class, SolutionEvent.DEFAULT_INSTANCE);
  }

  public static volatile E5.v_2 PARSER;
  public static final SolutionEvent DEFAULT_INSTANCE;
}
