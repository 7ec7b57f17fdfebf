package media.io;

import androidx.core.util.Consumer;

import app.callbacks.CallbackRunnable;

import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/** Runs a consumer for the target callback on the given executor. */
public final class ConsumerDispatcher implements BiConsumer
{
	public final SessionCallback target;

	public ConsumerDispatcher(SessionCallback context)
	{
		target = context;
	}

	/**
	 * The first argument must be a Consumer and the second an Executor, or the casts throw
	 * ClassCastException.
	 */
	@Override
	public void accept(Object first, Object second) {
		// The action is posted to the executor with selector 4, not run on the calling thread.
		Consumer action = (Consumer) first;
		((Executor) second).execute(new CallbackRunnable(action, target, 4));
	}
}
