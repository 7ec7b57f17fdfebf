package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarB3 implements ValueEncoder {
    public static final ProtoRegistrarB3 INSTANCE = new ProtoRegistrarB3();

    static {
        // Registers field tags 1 to 7 for ProtoField once, when the class is first loaded.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(3, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(4, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(5, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(6, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(7, IntEncoding.DEFAULT)));
    }

    @Override // encoding.ValueEncoder
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
