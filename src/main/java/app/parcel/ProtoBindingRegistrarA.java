package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Every call to visit throws, and the static block runs once, when the class is first initialized.
 */
public final class ProtoBindingRegistrarA implements FieldVisitor {

    public static final ProtoBindingRegistrarA INSTANCE = new ProtoBindingRegistrarA();

    @Override
    public final void visit(Object message, Object context) {
        // A null message casts the context first, so a context that is not a ProtoBuilder gives
        // ClassCastException before throw null raises NullPointerException.
        if (message == null) {
            ProtoBuilder protoBuilder = (ProtoBuilder)context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Passes Protobuf with tags numbered 1, 2 and 3, in that order, all with the
        // DEFAULT encoding.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }
}
