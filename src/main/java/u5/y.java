package u5;

import E5.c0_2;

public final class y extends E5.z_2 {

  @Override
  public final Object h(E5.y method, E5.z_2 message) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new y();
      case NEW_BUILDER:
        return new x(X);
      case BUILD_MESSAGE_INFO:
        Object[] objects = new Object[] {"bitField0_", "inputDataType_", l.c, "count_"};
        String info = "";
        return new c0_2(X, info, objects);
      case GET_DEFAULT_INSTANCE:
        return X;
      case GET_PARSER:
        // lazily create the shared parser
        E5.v_2 parser = Y;
        if (parser == null) {
          synchronized (y.class) {
            parser = Y;
            if (parser == null) {
              parser = new E5.v_2();
              Y = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }
    throw new UnsupportedOperationException();
  }

  static {
    X = new y();
    E5.z_2.q(y.class, y.X);
  }

  public static volatile E5.v_2 Y;
  public static final y X;
}
