package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Loading this class, which reading INSTANCE does, runs the static block and its three
 * registrations.
 */
public final class SchemaRegistrarSeven implements FieldVisitor {
    public static final SchemaRegistrarSeven INSTANCE = new SchemaRegistrarSeven();

    @Override
    public final void visit(Object protoField, Object schemaDescriptor) {
        if (protoField == null) {
            ProtoBuilder builder = (ProtoBuilder) schemaDescriptor;
            throw null;
        }
        throw new ClassCastException();
    }

    // Registers field tags 1 to 3 with the default encoding.
    static {
        Class cls = SchemaMessage.class;
        // Tags 1 to 3 share SchemaMessage and the DEFAULT prefix.
        KeyTemplate keyTemplate = new KeyTemplate(1, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls, keyTemplate));

        Class cls2 = SchemaMessage.class;
        KeyTemplate keyTemplate2 = new KeyTemplate(2, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls2, keyTemplate2));

        Class cls3 = SchemaMessage.class;
        KeyTemplate keyTemplate3 = new KeyTemplate(3, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls3, keyTemplate3));
    }
}
