// Part of the Flutter stand-in: the value check of Flutter's StandardMessageCodec.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public final class StandardCodec {
    private StandardCodec() {}

    /** Throws as StandardMessageCodec does for a value it cannot write. */
    public static Object check(Object value) {
        // Any Number passes here; Flutter's codec throws for types such as BigDecimal or
        // AtomicInteger.
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof double[] || value instanceof float[]) {
            return value;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) check(item);
            return value;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                check(e.getKey());
                check(e.getValue());
            }
            return value;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
