package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;
import encoding.FieldVisitor;
import encoding.ProtoBuilder;

public final class ProtoRegistrarG implements FieldVisitor {
    static {
        // Runs once when the class is initialized, before INSTANCE is assigned, because static
        // initializers run in source order. Templates 1 to 7 share the DEFAULT prefix and pass
        // through e_2.q and then e_2.A in ascending order. Every call uses the same SchemaMessage
        // class; only the template number differs.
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
        KeyTemplate template3 = new KeyTemplate(4, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template3));
        KeyTemplate template4 = new KeyTemplate(5, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template4));
        KeyTemplate template5 = new KeyTemplate(6, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template5));
        KeyTemplate template6 = new KeyTemplate(7, outputPrefix);
        e_2.A(
                e_2.q(SchemaMessage.class, template6));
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
