/*
 * Wraps a one-argument composable lambda as a Function2 of composer and changed flags, passing the
 * single captured value and stored flags on every invoke.
 */
package compose.lambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OneArgLambda implements Function2
{
	public final ComposableLambdaImpl impl;
	public final Object first;
	public final int flags;
	
	public OneArgLambda(ComposableLambdaImpl impl, Object arg, int changed)
	{
		this.impl = impl;
		this.first = arg;
		this.flags = changed;
	}

	@Override
	public Object invoke(Object arg1, Object arg2)
	{
		Composer composer = (Composer) arg1;
		((Integer) arg2).intValue();
		// The passed changed value is not used; flags are rebuilt from the stored ones, with bit 0
		// set.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1;
		impl.invoke(this.first, composer, changed);
		return Unit.INSTANCE;
	}
}
