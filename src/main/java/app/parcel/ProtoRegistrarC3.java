/*
 * Exposes a shared ValueEncoder instance. Its class initialization builds nine ProtobufImpl values
 * and passes each through e_2.q, then hands the result to e_2.A.
 */
package app.parcel;

import encoding.EncoderContext;
import encoding.ValueEncoder;

public final class ProtoRegistrarC3 implements ValueEncoder {
    /**
     * Constructed before the static block executes, because static initializers run in source
     * order. Touching INSTANCE for the first time therefore also runs all nine setup calls.
     */
    public static final ProtoRegistrarC3 INSTANCE = new ProtoRegistrarC3();

    static {
        // Registers field tags 1 to 9 for Protobuf, in order, once when the class is first
        // loaded. Each tag uses the default int encoding.
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(1, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(2, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(3, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(4, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(5, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(6, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(7, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(8, IntEncoding.DEFAULT)));
        com.google.crypto.tink.shaded.protobuf.e_2.A(com.google.crypto.tink.shaded.protobuf.e_2.q(Protobuf.class, new ProtobufImpl(9, IntEncoding.DEFAULT)));
    }

    /**
     * No call completes normally. A null value throws NullPointerException via throw null after
     * the context is cast, so a context that is not an EncoderContext throws ClassCastException at
     * the cast instead. Any non-null value throws ClassCastException directly.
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
