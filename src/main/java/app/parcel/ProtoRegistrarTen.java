package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarTen implements FieldVisitor {
  public static final ProtoRegistrarTen INSTANCE = new ProtoRegistrarTen();

  static {
    // Runs once, after INSTANCE is assigned. A throw here fails the class.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
  }

  /**
   * visit always throws.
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
