package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarM implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE below is assigned, since static
        // initializers run in source order. One field tag, 1, with the DEFAULT encoding.
        e_2.A(
                e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
    }

    public static final ProtoRegistrarM INSTANCE = new ProtoRegistrarM();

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
