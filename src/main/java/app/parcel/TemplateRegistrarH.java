/*
 * A FieldVisitor singleton whose static block passes one ProtobufImpl, numbered 1, through e_2.q
 * and then e_2.A. visit always throws.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class TemplateRegistrarH implements FieldVisitor {
  public static final TemplateRegistrarH INSTANCE = new TemplateRegistrarH();

  static {
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
  }

  @Override
  public final void visit(Object obj, Object builder) {
    // Null obj gives NullPointerException; any other obj gives ClassCastException.
    if (obj == null) {
      ProtoBuilder protoBuilder = (ProtoBuilder) builder;
      throw null;
    }
    throw new ClassCastException();
  }
}
