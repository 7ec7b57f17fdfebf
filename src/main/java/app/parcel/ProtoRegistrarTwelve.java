package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarTwelve implements FieldVisitor {
  public static final ProtoRegistrarTwelve INSTANCE = new ProtoRegistrarTwelve();

  static {
    // Tags 1 to 5, registered once at class initialization. An exception here makes the class
    // unusable.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object builder, Object options) {
    // Null fails on access; any other value is not of the encoded type.
    if (builder == null) {
      // The cast is evaluated first, so it can throw instead of the next line.
      ProtoBuilder context = (ProtoBuilder) options;
      throw null;
    }
    throw new ClassCastException();
  }
}
