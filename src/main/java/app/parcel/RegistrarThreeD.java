/*
 * Holds a stateless FieldVisitor kept as one shared INSTANCE. Class loading feeds a fresh
 * ProtobufImpl per tag, all on IntEncoding.DEFAULT, through e_2.q with Protobuf.class and then
 * e_2.A, ignoring the return values.
 */
package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class RegistrarThreeD implements FieldVisitor {
    /**
     * Exists before the static block runs, being declared above it; the first use of the class
     * triggers that block.
     */
    public static final RegistrarThreeD INSTANCE = new RegistrarThreeD();

    static {
        // Runs once, when the class is first loaded, with field tags 1 to 3 in order.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }

    @Override
    public final void visit(Object objectRef, Object builderRef) {
        // Never completes normally.
        if (objectRef == null) {
            // Cast evaluated first, so a non-ProtoBuilder builderRef raises ClassCastException;
            // otherwise throw null raises NullPointerException.
            ProtoBuilder builder = (ProtoBuilder) builderRef;
            throw null;
        }
        throw new ClassCastException();
    }
}
