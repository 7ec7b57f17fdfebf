package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarNine implements FieldVisitor {
  public static final ProtoRegistrarNine INSTANCE = new ProtoRegistrarNine();

  static {
    // One field tag, 1, registered once at class initialization.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object target, Object ctor) {
    // Null fails on access; any other value is not of the encoded type.
    if (target == null) {
      // This cast may throw before the NullPointerException.
      ProtoBuilder builder = (ProtoBuilder) ctor;
      throw null;
    }
    throw new ClassCastException();
  }
}
