/*
 * A FieldVisitor singleton. Its static block builds six ProtobufImpl values, each using
 * IntEncoding.DEFAULT, and passes each one through e_2.q and then e_2.A. Its visit method builds
 * nothing and throws on every call.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class TemplateRegistrarK implements FieldVisitor {
  public static final TemplateRegistrarK INSTANCE = new TemplateRegistrarK();

  static {
    // Runs once at class initialization, after INSTANCE is assigned, for field tags 1 to 6
    // with IntEncoding.DEFAULT.
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
  }

  @Override
  public final void visit(Object obj, Object builder) {
    // With a null obj, builder is cast first, so a builder that is not a ProtoBuilder throws
    // ClassCastException; a ProtoBuilder leads to NullPointerException from throw null.
    if (obj == null) {
      ProtoBuilder protoBuilder = (ProtoBuilder) builder;
      throw null;
    }
    throw new ClassCastException();
  }
}
