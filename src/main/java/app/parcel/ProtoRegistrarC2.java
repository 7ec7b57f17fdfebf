/*
 * Exposes a shared ValueEncoder whose class initializer passes two ProtobufImpl values through
 * e_2.q and then e_2.A.
 */
package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarC2 implements ValueEncoder {
    public static final ProtoRegistrarC2 INSTANCE = new ProtoRegistrarC2();

    static {
        // Registers field tags 1 and 2 for Protobuf once, at class load.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
    }

    /**
     * Ends in NullPointerException for a null value and in ClassCastException for any other value.
     */
    @Override // encoding.ValueEncoder
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
