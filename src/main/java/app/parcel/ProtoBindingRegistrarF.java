package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Every call to visit throws, and the static block runs once, when the class is first initialized,
 * for example by reading INSTANCE.
 */
public final class ProtoBindingRegistrarF implements FieldVisitor {

    public static final ProtoBindingRegistrarF INSTANCE = new ProtoBindingRegistrarF();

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
        // Passes Protobuf seven times with factories numbered 1 through 7, ascending and with
        // no number repeated, each using the DEFAULT prefix. An exception from any call stops the
        // later ones and fails class initialization, so every later use of the class then fails
        // with NoClassDefFoundError.
        final Class<Protobuf> companionClass = Protobuf.class;
        final IntEncoding prefix = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass, new ProtobufImpl(1, prefix)));
        final Class<Protobuf> companionClass2 = Protobuf.class;
        final IntEncoding prefix2 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass2, new ProtobufImpl(2, prefix2)));
        final Class<Protobuf> companionClass3 = Protobuf.class;
        final IntEncoding prefix3 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass3, new ProtobufImpl(3, prefix3)));
        final Class<Protobuf> companionClass4 = Protobuf.class;
        final IntEncoding prefix4 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass4, new ProtobufImpl(4, prefix4)));
        final Class<Protobuf> companionClass5 = Protobuf.class;
        final IntEncoding prefix5 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass5, new ProtobufImpl(5, prefix5)));
        final Class<Protobuf> companionClass6 = Protobuf.class;
        final IntEncoding prefix6 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass6, new ProtobufImpl(6, prefix6)));
        final Class<Protobuf> companionClass7 = Protobuf.class;
        final IntEncoding prefix7 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass7, new ProtobufImpl(7, prefix7)));
    }
}
