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
        // Each call registers one tag with the DEFAULT encoding. Keep the tags distinct and the
        // range comment in step.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));

        // Tag 7 is the last; the range in the comment above depends on it.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
    }
}
