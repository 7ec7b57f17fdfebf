package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarThree implements FieldVisitor {
  public static final ProtoRegistrarThree INSTANCE = new ProtoRegistrarThree();

  static {
    // Tags 1 and 2 only. Any exception here breaks class initialization.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object target, Object config) {
    // Null fails on access; any other value is not of the encoded type.
    if (target == null) {
      // The cast can throw ClassCastException ahead of the NullPointerException below.
      ProtoBuilder builder = (ProtoBuilder) config;
      throw null;
    }
    throw new ClassCastException();
  }
}
