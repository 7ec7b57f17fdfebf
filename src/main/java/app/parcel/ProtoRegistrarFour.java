package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarFour implements FieldVisitor {
  public static final ProtoRegistrarFour INSTANCE = new ProtoRegistrarFour();

  static {
    // Tags 1 to 4, each registered once when the class initializes, after INSTANCE is
    // assigned.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
  }

  /**
   * visit never returns normally; every path throws.
   */
  @Override
  public void visit(Object builder, Object options) {
    // Null fails on access; any other value is not of the encoded type.
    if (builder == null) {
      ProtoBuilder context = (ProtoBuilder) options;
      throw null;
    }
    throw new ClassCastException();
  }
}
