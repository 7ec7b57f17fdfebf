/*
 * A FieldVisitor singleton. Its static block passes five ProtobufImpl values using
 * IntEncoding.DEFAULT through e_2.q and then e_2.A. visit throws in both of its branches.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class TemplateRegistrarF implements FieldVisitor {
  public static final TemplateRegistrarF INSTANCE = new TemplateRegistrarF();

  static {
    // Runs once at class initialization, after INSTANCE is set, for field tags 1 to 5.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
  }

  @Override
  public final void visit(Object obj, Object builder) {
    // NullPointerException for a null obj, ClassCastException otherwise; callers must not expect
    // visit to return.
    if (obj == null) {
      ProtoBuilder protoBuilder = (ProtoBuilder) builder;
      throw null;
    }
    throw new ClassCastException();
  }
}
