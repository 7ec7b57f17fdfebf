/*
 * Exposes a single shared FieldVisitor instance. Loading the class, for example by reading
 * INSTANCE, runs the static block once and passes three ProtobufImpl values for Protobuf through
 * e_2.q and e_2.A.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class SchemaRegistrarFive implements FieldVisitor {
    /**
     * Assigned before the static block runs, since static initializers execute in source order.
     */
    public static final SchemaRegistrarFive INSTANCE = new SchemaRegistrarFive();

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
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
