package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarC3 implements ValueEncoder {
    public static final ProtoRegistrarC3 INSTANCE = new ProtoRegistrarC3();

    static {
        // Registers field tags 1 to 9 for ProtoField, in order, once when the class is first
        // loaded. Each tag uses the default int encoding.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(3, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(4, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(5, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(6, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(7, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(8, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(ProtoField.class, new ProtoFieldTag(9, IntEncoding.DEFAULT)));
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
