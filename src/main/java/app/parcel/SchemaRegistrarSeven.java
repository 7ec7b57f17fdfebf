/*
 * Provides a single FieldVisitor instance through INSTANCE. When the class is first loaded its
 * static block runs once and passes three ProtobufImpl values for Protobuf, with tags 1 to 3,
 * through e_2.q and e_2.A.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class SchemaRegistrarSeven implements FieldVisitor {
    /**
     * Created ahead of the static block, because static initializers execute in the order they are
     * written.
     */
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
        // Tags 1 to 3 share Protobuf and the DEFAULT encoding.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
