package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Reading INSTANCE loads this class and runs its static block, which registers two tags.
 */
public final class SchemaRegistrarThree implements FieldVisitor {
    public static final SchemaRegistrarThree INSTANCE = new SchemaRegistrarThree();

    @Override
    public final void visit(Object protoField, Object schemaDescriptor) {
        if (protoField == null) {
            ProtoBuilder builder = (ProtoBuilder) schemaDescriptor;
            throw null;
        }
        throw new ClassCastException();
    }

    // Registers field tags 1 and 2 with the default encoding.
    static {
        // Both registrations use the DEFAULT encoding and differ only by tag.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    }
}
