package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarSix implements FieldVisitor {
  public static final ProtoRegistrarSix INSTANCE = new ProtoRegistrarSix();

  static {
    // Templates 1 to 3, run once on class initialization, after INSTANCE.
    e_2.A(e_2.q(SchemaMessage.class, new KeyTemplate(1, OutputPrefix.DEFAULT)));
    e_2.A(e_2.q(SchemaMessage.class, new KeyTemplate(2, OutputPrefix.DEFAULT)));
    e_2.A(e_2.q(SchemaMessage.class, new KeyTemplate(3, OutputPrefix.DEFAULT)));
  }

  @Override
  public void visit(Object builder, Object options) {
    // Null fails on access; any other value is not of the encoded type.
    if (builder == null) {
      // This cast can fail before the throw on the next line.
      ProtoBuilder context = (ProtoBuilder) options;
      throw null;
    }
    throw new ClassCastException();
  }
}
