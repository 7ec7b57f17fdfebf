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
        // Passes SchemaMessage seven times with factories numbered 1 through 7, ascending and with
        // no number repeated, each using the DEFAULT prefix. An exception from any call stops the
        // later ones and fails class initialization, so every later use of the class then fails
        // with NoClassDefFoundError.
        final Class<SchemaMessage> companionClass = SchemaMessage.class;
        final OutputPrefix prefix = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass, new ModelHandleFactory(1, prefix)));
        final Class<SchemaMessage> companionClass2 = SchemaMessage.class;
        final OutputPrefix prefix2 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass2, new ModelHandleFactory(2, prefix2)));
        final Class<SchemaMessage> companionClass3 = SchemaMessage.class;
        final OutputPrefix prefix3 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass3, new ModelHandleFactory(3, prefix3)));
        final Class<SchemaMessage> companionClass4 = SchemaMessage.class;
        final OutputPrefix prefix4 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass4, new ModelHandleFactory(4, prefix4)));
        final Class<SchemaMessage> companionClass5 = SchemaMessage.class;
        final OutputPrefix prefix5 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass5, new ModelHandleFactory(5, prefix5)));
        final Class<SchemaMessage> companionClass6 = SchemaMessage.class;
        final OutputPrefix prefix6 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass6, new ModelHandleFactory(6, prefix6)));
        final Class<SchemaMessage> companionClass7 = SchemaMessage.class;
        final OutputPrefix prefix7 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass7, new ModelHandleFactory(7, prefix7)));
    }
}
