package di.scoping;

import lazy.LazyValue;
import provider.ValueProvider;

/**
 * A {@link ValueProvider} implementation that memoizes the value of its delegate.
 */
public final class MemoizedProvider implements ValueProvider, LazyValue {
    /**
     * Sentinel distinct from any delegate result, so a null result is still cached and returned
     * without calling the delegate again.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile ScopedProvider delegate;

    public MemoizedProvider(ScopedProvider delegate) {
        this.delegate = delegate;
    }

    public static ValueProvider of(ScopedProvider provider) {
        if ((Object) provider instanceof MemoizedProvider) {
            return provider;
        }
        return new MemoizedProvider(provider);
    }

    @Override
    public Object get() {
        // Double-checked locking: the volatile read skips the lock once a value is stored, and the
        // second read under the lock keeps two threads from both calling the delegate.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // The lock is reentrant, so the delegate may call get() again on this thread.
                    // If it throws, nothing is stored and the next call retries.
                    result = delegate.get();
                    // A recursive call of get() may already have stored a value.
                    Object current = instance;
                    if (current != UNINITIALIZED && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                                + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    /*
                     * Null out the reference to the provider. We are never going to need it again,
                     * so we can make it eligible for GC.
                     */
                    delegate = null;
                }
            }
        }
        return result;
    }

}
