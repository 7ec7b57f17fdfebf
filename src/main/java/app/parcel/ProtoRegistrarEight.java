package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarEight implements FieldVisitor {
  public static final ProtoRegistrarEight INSTANCE = new ProtoRegistrarEight();

  static {
    // Tags 1 and 2, registered during class initialization after INSTANCE is assigned.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object builder, Object configuration) {
    // Null fails on access; any other value is not of the encoded type.
    if (builder == null) {
      // A non-ProtoBuilder second argument fails this cast first.
      ProtoBuilder context = (ProtoBuilder) configuration;
      throw null;
    }
    throw new ClassCastException();
  }
}
