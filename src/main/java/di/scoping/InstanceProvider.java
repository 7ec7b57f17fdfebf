package di.scoping;

import lazy.LazyValue;

/** {@link provider.ValueProvider} implementation which holds an instance. */
public final class InstanceProvider implements ScopedProvider, LazyValue {
    /**
     * Returned as is by every get(), null included.
     */
    public final Object value;

    public InstanceProvider(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
