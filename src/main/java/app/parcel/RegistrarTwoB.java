/*
 * Holds a stateless FieldVisitor kept as one shared INSTANCE. Loading the class passes each tag,
 * wrapped in a ProtobufImpl with IntEncoding.DEFAULT, through e_2.q with Protobuf.class and then
 * e_2.A, with the results discarded.
 */
package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class RegistrarTwoB implements FieldVisitor {
    public static final RegistrarTwoB INSTANCE = new RegistrarTwoB();

    static {
        // Runs once, when the class is first loaded, with field tags 1 and 2.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    }

    @Override
    public final void visit(Object objectRef, Object builderRef) {
        // Never completes normally.
        if (objectRef == null) {
            // The cast precedes the throw, so a non-ProtoBuilder builderRef yields
            // ClassCastException; otherwise throw null yields NullPointerException.
            ProtoBuilder builder = (ProtoBuilder) builderRef;
            throw null;
        }
        // Every non-null objectRef ends here.
        throw new ClassCastException();
    }
}
