package app.parcel;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoBindingRegistrarB implements FieldVisitor {

    public static final ProtoBindingRegistrarB INSTANCE = new ProtoBindingRegistrarB();

    @Override
    public final void visit(Object message, Object context) {
        if (message == null) {
            ProtoBuilder protoBuilder = (ProtoBuilder)context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        final Class<Protobuf> companionClass = Protobuf.class;
        final IntEncoding prefix = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass, new ProtobufImpl(1, prefix)));
        final Class<Protobuf> companionClass2 = Protobuf.class;
        final IntEncoding prefix2 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass2, new ProtobufImpl(2, prefix2)));
        final Class<Protobuf> companionClass3 = Protobuf.class;
        final IntEncoding prefix3 = IntEncoding.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass3, new ProtobufImpl(3, prefix3)));
    }
}
