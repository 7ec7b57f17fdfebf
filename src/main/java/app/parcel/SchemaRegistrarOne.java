package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Loading this class runs the static block below, so touching INSTANCE is enough to register the
 * tags.
 */
public final class SchemaRegistrarOne implements FieldVisitor {
    public static final SchemaRegistrarOne INSTANCE = new SchemaRegistrarOne();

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
        // Each registration differs only by tag number; all use Protobuf and DEFAULT encoding.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
