package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarG implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE is assigned, because static
        // initializers run in source order. Templates 1 to 7 share the DEFAULT prefix and pass
        // through e_2.q and then e_2.A in ascending order. Every call uses the same Protobuf
        // class; only the template number differs.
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
        ProtobufImpl template4 = new ProtobufImpl(5, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template4));
        ProtobufImpl template5 = new ProtobufImpl(6, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template5));
        ProtobufImpl template6 = new ProtobufImpl(7, outputPrefix);
        e_2.A(
                e_2.q(Protobuf.class, template6));
    }

    public static final ProtoRegistrarG INSTANCE = new ProtoRegistrarG();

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
