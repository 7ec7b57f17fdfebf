/*
 * Exposes one shared FieldVisitor whose visit always throws. When the class is initialized, it
 * passes three Protobuf bindings, tagged 1 to 3, to a library helper.
 */
package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoBindingRegistrarB implements FieldVisitor {

    public static final ProtoBindingRegistrarB INSTANCE = new ProtoBindingRegistrarB();

    @Override
    public final void visit(Object message, Object context) {
        if (message == null) {
            ProtoBuilder protoBuilder = (ProtoBuilder)context;
            // The cast runs first, so a non-ProtoBuilder context throws ClassCastException.
            // Otherwise this throws NullPointerException.
            throw null;
        }
        // Any non-null message ends here.
        throw new ClassCastException();
    }

    static {
        // An exception here fails class initialization and skips the two later calls.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
