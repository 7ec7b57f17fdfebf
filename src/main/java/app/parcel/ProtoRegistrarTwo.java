/*
 * Registers field tags 1, 2 and 3 with default integer encoding for Protobuf once, at class
 * initialization. visit never returns normally, whatever the arguments.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarTwo implements FieldVisitor {
  public static final ProtoRegistrarTwo INSTANCE = new ProtoRegistrarTwo();

  static {
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
  }

  @Override
  public void visit(Object target, Object options) {
    // Null fails on access; any other value is not of the encoded type.
    if (target == null) {
      // The cast runs first, so a non-ProtoBuilder options value raises ClassCastException instead
      // of NullPointerException.
      ProtoBuilder builder = (ProtoBuilder) options;
      throw null;
    }
    throw new ClassCastException();
  }
}
