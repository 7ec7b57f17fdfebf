/*
 * Registers field tags 1 to 3, each with IntEncoding.DEFAULT, against Protobuf while the class
 * initializes. It exposes one shared INSTANCE whose visit throws on every call.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarOne implements FieldVisitor {
  public static final ProtoRegistrarOne INSTANCE = new ProtoRegistrarOne();

  static {
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object parent, Object ctor) {
    // Null fails on access; any other value is not of the encoded type.
    if (parent == null) {
      // If ctor is not a ProtoBuilder, this cast throws ClassCastException before the null throw
      // below is reached.
      ProtoBuilder builder = (ProtoBuilder) ctor;
      throw null;
    }
    throw new ClassCastException();
  }
}
