/*
 * Adapts a two-argument composable lambda to a Function2 of composer and changed flags, forwarding
 * both captured values on each call.
 */
package compose.lambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TwoArgLambda implements Function2
{
	public final ComposableLambdaImpl impl;
	public final Object first, second;
	public final int flags;

	public TwoArgLambda(ComposableLambdaImpl impl, Object arg1, Object arg2, int changed)
	{
		this.impl = impl;
		this.first = arg1;
		this.second = arg2;
		this.flags = changed;
	}

	@Override
	public Object invoke(Object arg1, Object arg2)
	{
		// Both casts throw unless the arguments are a Composer and an Integer; the Integer is
		// unboxed but its value is not used.
		Composer composer = (Composer) arg1;
		((Integer) arg2).intValue();
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1;
		impl.invoke(first, second, composer, changed);
		return Unit.INSTANCE;
	}
}
