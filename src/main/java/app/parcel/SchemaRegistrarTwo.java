package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Loading this class, for example by reading INSTANCE, runs the static block below once and
 * registers eleven tags for SchemaMessage.
 */
public final class SchemaRegistrarTwo implements FieldVisitor {
    public static final SchemaRegistrarTwo INSTANCE = new SchemaRegistrarTwo();

    @Override
    public final void visit(Object protoField, Object schemaDescriptor) {
        if (protoField == null) {
            ProtoBuilder builder = (ProtoBuilder) schemaDescriptor;
            throw null;
        }
        throw new ClassCastException();
    }

    // Registers field tags 1 to 11 with the default encoding.
    static {
        // The blocks differ only in the tag number. Keep each tag distinct and in step with the
        // range named above.
        Class cls = SchemaMessage.class;
        KeyTemplate keyTemplate = new KeyTemplate(1, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls, keyTemplate));

        Class cls2 = SchemaMessage.class;
        KeyTemplate keyTemplate2 = new KeyTemplate(2, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls2, keyTemplate2));

        Class cls3 = SchemaMessage.class;
        KeyTemplate keyTemplate3 = new KeyTemplate(3, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls3, keyTemplate3));

        Class cls4 = SchemaMessage.class;
        KeyTemplate keyTemplate4 = new KeyTemplate(4, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls4, keyTemplate4));

        Class cls5 = SchemaMessage.class;
        KeyTemplate keyTemplate5 = new KeyTemplate(5, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls5, keyTemplate5));

        Class cls6 = SchemaMessage.class;
        KeyTemplate keyTemplate6 = new KeyTemplate(6, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls6, keyTemplate6));

        Class cls7 = SchemaMessage.class;
        KeyTemplate keyTemplate7 = new KeyTemplate(7, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls7, keyTemplate7));

        Class cls8 = SchemaMessage.class;
        KeyTemplate keyTemplate8 = new KeyTemplate(8, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls8, keyTemplate8));

        Class cls9 = SchemaMessage.class;
        KeyTemplate keyTemplate9 = new KeyTemplate(9, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls9, keyTemplate9));

        Class cls10 = SchemaMessage.class;
        KeyTemplate keyTemplate10 = new KeyTemplate(10, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls10, keyTemplate10));

        // Tag 11 is the last one. Adding or removing a tag means updating the range in the comment
        // above.
        Class cls11 = SchemaMessage.class;
        KeyTemplate keyTemplate11 = new KeyTemplate(11, OutputPrefix.DEFAULT);
        e_2.A(e_2.q(cls11, keyTemplate11));
    }
}
