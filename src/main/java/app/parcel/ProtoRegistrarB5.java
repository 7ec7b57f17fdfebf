/*
 * Offers one shared ValueEncoder, INSTANCE, and during class initialization passes three
 * ProtobufImpl values, each with IntEncoding.DEFAULT, through e_2.q and then e_2.A.
 */
package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarB5 implements ValueEncoder {
    public static final ProtoRegistrarB5 INSTANCE = new ProtoRegistrarB5();

    static {
        // Registers field tags 1 to 3 for Protobuf once, at class load.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }

    /**
     * Throws on every call: NullPointerException via throw null for a null value, and
     * ClassCastException for anything else.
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
