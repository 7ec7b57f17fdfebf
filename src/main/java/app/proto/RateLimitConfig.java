/*
 * Message type with three fields that also serves as the value type of an extension on
 * ExtendableOptions. Its dispatch method h answers each y enum request with a new instance, a
 * builder, field metadata, the default instance or a lazily built parser.
 */
package app.proto;

import E5.G0_2;
import E5.c0_2;
import E5.v_2;
import E5.y;
import E5.z_2;
import solver.proto.ExtendableOptions;

/**
 * Limits on in-flight and queued items, also registered as an extension of {@link ExtendableOptions}.
 */
public final class RateLimitConfig extends z_2 {
    public RateLimitConfig() {
    }

    public static final RateLimitConfig DEFAULT_INSTANCE;
    public static volatile v_2 PARSER;

    /**
     * Extension of {@link ExtendableOptions} that holds this message.
     */
    public static final D4.g_2 rateLimitExtension;

    static {
        var c = new RateLimitConfig();
        DEFAULT_INSTANCE = c;
        z_2.q(RateLimitConfig.class, c);
        // Must come after the DEFAULT_INSTANCE assignment because it reads that instance twice;
        // reading ExtendableOptions.DEFAULT_INSTANCE here also forces that class to initialize
        // first.
        rateLimitExtension = z_2.p(ExtendableOptions.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, /* field number = */ 326963320, G0_2.MESSAGE);
    }

    @Override
    public final Object h(final y method, final z_2 arg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RateLimitConfig();
            case NEW_BUILDER:
                return new RateLimitConfigBuilder(DEFAULT_INSTANCE);
            case BUILD_MESSAGE_INFO: {
                // bitField0_ comes first, then maxInFlight_, maxInQueue_ and inFlightTimeout_; no
                // verifier entries appear, unlike the enum fields in GpuDelegateConfig.
                final var objects = new Object[]{
                        "bitField0_",
                        "maxInFlight_",
                        "maxInQueue_",
                        "inFlightTimeout_",
                };
                return new c0_2(DEFAULT_INSTANCE, "", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                v_2 parser = PARSER;
                // Double-checked locking: the locked re-read of the volatile PARSER yields a
                // single parser even when threads race here.
                if (parser == null) {
                    synchronized (RateLimitConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new v_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }
}
