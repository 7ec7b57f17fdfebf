package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarSix implements FieldVisitor {
  public static final ProtoRegistrarSix INSTANCE = new ProtoRegistrarSix();

  static {
    // Tags 1 to 3, run once on class initialization, after INSTANCE.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object builder, Object options) {
    // Null fails on access; any other value is not of the encoded type.
    if (builder == null) {
      // This cast can fail before the throw on the next line.
      ProtoBuilder context = (ProtoBuilder) options;
      throw null;
    }
    throw new ClassCastException();
  }
}
