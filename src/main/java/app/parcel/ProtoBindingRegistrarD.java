package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Every call to visit throws, and the static block runs once, when the class is first initialized,
 * for example by reading INSTANCE.
 */
public final class ProtoBindingRegistrarD implements FieldVisitor {

    public static final ProtoBindingRegistrarD INSTANCE = new ProtoBindingRegistrarD();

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
        // Passes Protobuf six times with tags numbered 1 through 6, ascending and with
        // no number repeated, each using the DEFAULT encoding. An exception from any call stops the
        // later ones and fails class initialization.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
    }
}
