package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class RegistrarOne implements FieldVisitor {
    public static final RegistrarOne INSTANCE = new RegistrarOne();

    static {
        // Runs once, when the class is first loaded, with field tag 1 only.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    }

    /**
     * A null objectRef leads to a NullPointerException from throw null. Otherwise it throws
     * ClassCastException.
     */
    @Override
    public final void visit(Object objectRef, Object builderRef) {
        // Never completes normally.
        if (objectRef == null) {
            ProtoBuilder builder = (ProtoBuilder) builderRef;
            throw null;
        }
        throw new ClassCastException();
    }
}
