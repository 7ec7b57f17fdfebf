/*
 * Holds a stateless FieldVisitor kept as one shared INSTANCE. Loading the class runs e_2.q
 * followed by e_2.A for each tag, each pair taking Protobuf.class and a new ProtobufImpl with
 * IntEncoding.DEFAULT, with the results discarded.
 */
package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class RegistrarFourAlt implements FieldVisitor {
    /**
     * Initialized before the static block because it appears earlier; the first access to the
     * class triggers those calls.
     */
    public static final RegistrarFourAlt INSTANCE = new RegistrarFourAlt();

    static {
        // Runs once, when the class is first loaded. It passes field tags 1 through 4 in
        // that order.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
    }

    @Override
    public final void visit(Object objectRef, Object builderRef) {
        // Never completes normally.
        if (objectRef == null) {
            // This cast comes first, so a non-ProtoBuilder builderRef ends in ClassCastException
            // rather than NullPointerException.
            ProtoBuilder builder = (ProtoBuilder) builderRef;
            throw null;
        }
        // Any non-null objectRef lands here, regardless of builderRef.
        throw new ClassCastException();
    }
}
