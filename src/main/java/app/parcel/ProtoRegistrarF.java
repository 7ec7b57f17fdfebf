package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarF implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE is assigned, because static
        // initializers run in source order. Tags 1 to 3 share the DEFAULT encoding and are
        // handled in ascending order.
        e_2.A(
                e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        e_2.A(
                e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        e_2.A(
                e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }

    public static final ProtoRegistrarF INSTANCE = new ProtoRegistrarF();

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
