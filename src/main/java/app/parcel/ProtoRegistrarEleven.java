package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarEleven implements FieldVisitor {
  public static final ProtoRegistrarEleven INSTANCE = new ProtoRegistrarEleven();

  static {
    // Tags 1, 2, 4, 5 and 6 are registered here, in this order.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object target, Object ctor) {
    // Null fails on access; any other value is not of the encoded type.
    if (target == null) {
      // A non-ProtoBuilder second argument throws ClassCastException here, before the null throw.
      ProtoBuilder builder = (ProtoBuilder) ctor;
      throw null;
    }
    throw new ClassCastException();
  }
}
