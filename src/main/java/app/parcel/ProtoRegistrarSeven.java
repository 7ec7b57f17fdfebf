package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarSeven implements FieldVisitor {
  public static final ProtoRegistrarSeven INSTANCE = new ProtoRegistrarSeven();

  static {
    // A single field tag, 1, registered once when the class initializes.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
  }

  /**
   * Every path throws; no call returns normally.
   */
  @Override
  public void visit(Object target, Object ctor) {
    // Null fails on access; any other value is not of the encoded type.
    if (target == null) {
      ProtoBuilder builder = (ProtoBuilder) ctor;
      throw null;
    }
    throw new ClassCastException();
  }
}
