package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * The static block runs on class load, for example on the first read of INSTANCE, and registers
 * seven tags for Protobuf.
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
        Class cls = Protobuf.class;
        // Each block builds one template with the DEFAULT prefix. Keep the tags distinct and the
        // range comment in step.
        ProtobufImpl keyTemplate = new ProtobufImpl(1, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls, keyTemplate));

        Class cls2 = Protobuf.class;
        ProtobufImpl keyTemplate2 = new ProtobufImpl(2, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls2, keyTemplate2));

        Class cls3 = Protobuf.class;
        ProtobufImpl keyTemplate3 = new ProtobufImpl(3, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls3, keyTemplate3));

        Class cls4 = Protobuf.class;
        ProtobufImpl keyTemplate4 = new ProtobufImpl(4, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls4, keyTemplate4));

        Class cls5 = Protobuf.class;
        ProtobufImpl keyTemplate5 = new ProtobufImpl(5, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls5, keyTemplate5));

        Class cls6 = Protobuf.class;
        ProtobufImpl keyTemplate6 = new ProtobufImpl(6, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls6, keyTemplate6));

        Class cls7 = Protobuf.class;
        // Tag 7 is the last; the range in the comment above depends on it.
        ProtobufImpl keyTemplate7 = new ProtobufImpl(7, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls7, keyTemplate7));
    }
}
