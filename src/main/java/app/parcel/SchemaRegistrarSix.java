package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * The static block runs on class load, for example on the first read of INSTANCE, and registers
 * seven tags for SchemaMessage.
 */
public final class SchemaRegistrarSix implements FieldVisitor {
    public static final SchemaRegistrarSix INSTANCE = new SchemaRegistrarSix();

    @Override
    public final void visit(Object protoField, Object schemaDescriptor) {
        if (protoField == null) {
            ProtoBuilder builder = (ProtoBuilder) schemaDescriptor;
            throw null;
        }
        throw new ClassCastException();
    }

    // Registers field tags 1 to 7 with the default encoding.
    static {
        Class cls = SchemaMessage.class;
        // Each block builds one template with the DEFAULT prefix. Keep the tags distinct and the
        // range comment in step.
        KeyTemplate keyTemplate = new KeyTemplate(1, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls, keyTemplate));

        Class cls2 = SchemaMessage.class;
        KeyTemplate keyTemplate2 = new KeyTemplate(2, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls2, keyTemplate2));

        Class cls3 = SchemaMessage.class;
        KeyTemplate keyTemplate3 = new KeyTemplate(3, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls3, keyTemplate3));

        Class cls4 = SchemaMessage.class;
        KeyTemplate keyTemplate4 = new KeyTemplate(4, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls4, keyTemplate4));

        Class cls5 = SchemaMessage.class;
        KeyTemplate keyTemplate5 = new KeyTemplate(5, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls5, keyTemplate5));

        Class cls6 = SchemaMessage.class;
        KeyTemplate keyTemplate6 = new KeyTemplate(6, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls6, keyTemplate6));

        Class cls7 = SchemaMessage.class;
        // Tag 7 is the last; the range in the comment above depends on it.
        KeyTemplate keyTemplate7 = new KeyTemplate(7, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls7, keyTemplate7));
    }
}
