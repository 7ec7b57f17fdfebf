/*
 * Exposes one shared ValueEncoder, INSTANCE. Initializing the class builds ProtobufImpl values
 * with IntEncoding.DEFAULT and passes each through e_2.q and then e_2.A.
 */
package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarB2 implements ValueEncoder {
    public static final ProtoRegistrarB2 INSTANCE = new ProtoRegistrarB2();

    static {
        // Each call registers a field tag for Protobuf; the tags here run 1 to 3 in order.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
    }

    /**
     * Every path ends in an exception. A null value reaches throw null, which raises
     * NullPointerException after the context cast; any other value throws ClassCastException.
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
