package di.scoping;

import provider.ValueProvider;

/**
 * A {@link ValueProvider} that {@link MemoizedProvider} can wrap.
 */
public interface ScopedProvider extends ValueProvider {
}
