/*
 * A FieldVisitor singleton. Its static block passes three ProtobufImpl values using
 * IntEncoding.DEFAULT through e_2.q and then e_2.A. Every call to visit throws.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class TemplateRegistrarI implements FieldVisitor {
  public static final TemplateRegistrarI INSTANCE = new TemplateRegistrarI();

  static {
    // Runs once at class initialization, after INSTANCE is set, for field tags 1 to 3.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
  }

  @Override
  public final void visit(Object obj, Object builder) {
    // For a null obj, builder is cast before throw null; a non-ProtoBuilder builder throws
    // ClassCastException there.
    if (obj == null) {
      ProtoBuilder protoBuilder = (ProtoBuilder) builder;
      throw null;
    }
    throw new ClassCastException();
  }
}
