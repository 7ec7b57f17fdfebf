/*
 * Wraps a four-argument composable lambda as a Function2 of composer and changed flags, passing
 * the four values and flags captured at construction on each invoke.
 */
package compose.lambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FourArgLambda implements Function2
{
	public final ComposableLambdaImpl impl;
	public final Object first, second, third, fourth;
	public final int flags;

	public FourArgLambda(ComposableLambdaImpl impl, Object arg1, Object arg2, Object arg3, Object arg4, int changed)
	{
		this.impl = impl;
		this.first = arg1;
		this.second = arg2;
		this.third = arg3;
		this.fourth = arg4;
		this.flags = changed;
	}

	@Override
	public Object invoke(Object arg1, Object arg2)
	{
		Composer composer = (Composer) arg1;
		((Integer) arg2).intValue();
		// The incoming changed Integer is unboxed but its value is not used; the flags come from
		// the stored field through updateChangedFlags, with the lowest bit then set.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1;
		impl.invoke(this.first, this.second, this.third, this.fourth, composer, changed);
		return Unit.INSTANCE;
	}
}
