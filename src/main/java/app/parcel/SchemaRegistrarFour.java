/*
 * Offers one shared FieldVisitor through INSTANCE. The first use of the class triggers its static
 * block a single time, which hands three ProtobufImpl values for Protobuf, tagged 1, 2 and 3, to
 * e_2.q and then e_2.A.
 */
package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class SchemaRegistrarFour implements FieldVisitor {
    /**
     * Set before the registrations below run, because Java runs static field initializers and
     * static blocks in the order they appear.
     */
    public static final SchemaRegistrarFour INSTANCE = new SchemaRegistrarFour();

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
        // Tags 1, 2 and 3 each get their own ProtobufImpl for Protobuf.
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
