package app.parcel;

import com.google.crypto.tink.shaded.protobuf.e_2;

import encoding.FieldVisitor;
import encoding.ProtoBuilder;

/**
 * Loading this class, for example by reading INSTANCE, runs the static block below once and
 * registers eleven tags for Protobuf.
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
        Class cls = Protobuf.class;
        ProtobufImpl keyTemplate = new ProtobufImpl(1, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls, keyTemplate));

        Class cls2 = Protobuf.class;
        ProtobufImpl keyTemplate2 = new ProtobufImpl(2, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls2, keyTemplate2));

        Class cls3 = Protobuf.class;
        ProtobufImpl keyTemplate3 = new ProtobufImpl(3, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls3, keyTemplate3));

        Class cls4 = Protobuf.class;
        ProtobufImpl keyTemplate4 = new ProtobufImpl(4, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls4, keyTemplate4));

        Class cls5 = Protobuf.class;
        ProtobufImpl keyTemplate5 = new ProtobufImpl(5, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls5, keyTemplate5));

        Class cls6 = Protobuf.class;
        ProtobufImpl keyTemplate6 = new ProtobufImpl(6, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls6, keyTemplate6));

        Class cls7 = Protobuf.class;
        ProtobufImpl keyTemplate7 = new ProtobufImpl(7, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls7, keyTemplate7));

        Class cls8 = Protobuf.class;
        ProtobufImpl keyTemplate8 = new ProtobufImpl(8, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls8, keyTemplate8));

        Class cls9 = Protobuf.class;
        ProtobufImpl keyTemplate9 = new ProtobufImpl(9, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls9, keyTemplate9));

        Class cls10 = Protobuf.class;
        ProtobufImpl keyTemplate10 = new ProtobufImpl(10, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls10, keyTemplate10));

        // Tag 11 is the last one. Adding or removing a tag means updating the range in the comment
        // above.
        Class cls11 = Protobuf.class;
        ProtobufImpl keyTemplate11 = new ProtobufImpl(11, IntEncoding.DEFAULT);
        e_2.A(e_2.q(cls11, keyTemplate11));
    }
}
