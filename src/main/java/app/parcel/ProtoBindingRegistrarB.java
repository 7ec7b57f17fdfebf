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
        final Class<SchemaMessage> companionClass = SchemaMessage.class;
        final OutputPrefix prefix = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass, new ModelHandleFactory(1, prefix)));
        final Class<SchemaMessage> companionClass2 = SchemaMessage.class;
        final OutputPrefix prefix2 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass2, new ModelHandleFactory(2, prefix2)));
        final Class<SchemaMessage> companionClass3 = SchemaMessage.class;
        final OutputPrefix prefix3 = OutputPrefix.DEFAULT;
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(companionClass3, new ModelHandleFactory(3, prefix3)));
    }
}
