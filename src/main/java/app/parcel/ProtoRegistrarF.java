package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarF implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE is assigned, because static
        // initializers run in source order. Templates 1 to 3 share the DEFAULT prefix and are
        // handled in ascending order.
        OutputPrefix outputPrefix = OutputPrefix.DEFAULT;
        KeyTemplate template0 = new KeyTemplate(1, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template0));
        KeyTemplate template1 = new KeyTemplate(2, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template1));
        KeyTemplate template2 = new KeyTemplate(3, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template2));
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
