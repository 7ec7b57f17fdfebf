package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarB implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE is assigned, because static
        // initializers run in source order. Templates 1 to 4 share one DEFAULT prefix and pass
        // through e_2.q and then e_2.A, in ascending order.
        IntEncoding outputPrefix = IntEncoding.DEFAULT;
        ProtobufImpl template0 = new ProtobufImpl(1, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template0));
        ProtobufImpl template1 = new ProtobufImpl(2, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template1));
        ProtobufImpl template2 = new ProtobufImpl(3, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template2));
        ProtobufImpl template3 = new ProtobufImpl(4, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template3));
    }

    public static final ProtoRegistrarB INSTANCE = new ProtoRegistrarB();

    @Override
    public final void visit(Object target, Object builderObj) {
        // No value is accepted: null fails with NullPointerException, anything else with ClassCastException.
        if (target == null) {
            ProtoBuilder builder = (ProtoBuilder) builderObj;
            throw null;
        }
        throw new ClassCastException();
    }
}
