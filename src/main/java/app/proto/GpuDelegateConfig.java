/*
 * Message type with eight fields whose dispatch method h answers each y enum request with a new
 * instance, a builder seeded with the shared default instance, field metadata, the default
 * instance or a lazily created parser. The static block creates the default instance and hands it
 * to z_2.q first, so every later request sees it set.
 */
package app.proto;

import E5.c0_2;
import E5.v_2;
import E5.y;
import E5.z_2;

public final class GpuDelegateConfig
        extends z_2 {
    public GpuDelegateConfig() {
    }

    public static final GpuDelegateConfig DEFAULT_INSTANCE;
    public static volatile v_2 PARSER;

    static {
        var c = new GpuDelegateConfig();
        DEFAULT_INSTANCE = c;
        z_2.q(GpuDelegateConfig.class, c);
    }

    @Override
    public final Object h(final y method, final z_2 arg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GpuDelegateConfig();
            case NEW_BUILDER:
                return new GpuDelegateConfigBuilder(DEFAULT_INSTANCE);
            case BUILD_MESSAGE_INFO: {
                // Lists bitField0_ and then the eight fields in order; api_, usage_ and
                // cacheWritingBehavior_ are each directly followed by their EnumVerifier entry, so
                // a new or moved field must keep its verifier beside it.
                final var objects = new Object[]{
                        "bitField0_",
                        "useAdvancedGpuApi_",
                        "cachedKernelPath_",
                        "allowPrecisionLoss_",
                        "api_",
                        EnumVerifier.apiVerifier,
                        "usage_",
                        EnumVerifier.usageVerifier,
                        "serializedModelDir_",
                        "modelToken_",
                        "cacheWritingBehavior_",
                        EnumVerifier.cacheWritingBehaviorVerifier,
                };
                return new c0_2(DEFAULT_INSTANCE, "", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                v_2 parser = PARSER;
                // Double-checked locking on the class: the volatile PARSER is re-read under the
                // lock, so only one parser is ever built even when threads race here.
                if (parser == null) {
                    synchronized (GpuDelegateConfig.class) {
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
