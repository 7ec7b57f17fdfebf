/*
 * Exposes a single shared FieldVisitor instance. Loading the class runs the static block once,
 * passing one ProtobufImpl for Protobuf through e_2.q and e_2.A.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class SchemaRegistrarEight implements FieldVisitor {
    /**
     * Initialized before the static block runs, since static initializers execute in source order.
     */
    public static final SchemaRegistrarEight INSTANCE = new SchemaRegistrarEight();

    @Override
    public final void visit(Object protoField, Object schemaDescriptor) {
        if (protoField == null) {
            ProtoBuilder builder = (ProtoBuilder) schemaDescriptor;
            throw null;
        }
        throw new ClassCastException();
    }

    // Registers field tag 1 with the default encoding.
    static {
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    }
}
