/*
 * Coroutine body that watches the window layout info of an activity and feeds it to the observer.
 * On its first run, with label 0, it gets a flow from the observer's layout-info source, maps it
 * with mapNotNull, passes it through FlowKt.d and collects it with a collector bound to the
 * observer. If collecting suspends, it returns the suspension marker. When resumed, with label 1,
 * it only rethrows any failure carried in the result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.layout.fold

import android.app.Activity
import androidx.slidingpanelayout.widget.FoldingFeatureObserver
import androidx.slidingpanelayout.widget.`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$collect$1`
import androidx.slidingpanelayout.widget.`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowKt

class LayoutStateCollector(
    @JvmField val observer: FoldingFeatureObserver,
    @JvmField val activity: Activity,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField var label = 0
    override fun `create`(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> = LayoutStateCollector(observer, activity, completion as Continuation<Any?>)

    /**
     * Builds a fresh instance through create and starts it with Unit, so each launch has its own
     * label and the receiver itself is never run.
     */
    override fun `invoke`(
        p1: Any?,
        p2: Any?,
    ): Any? = (create(p1 as CoroutineScope, p2 as Continuation<*>) as LayoutStateCollector).invokeSuspend(Result.success(Unit))

    override fun `invokeSuspend`(`$result`: Result<Any?>): Any? {
        val intrinsics = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // Rethrows any exception the coroutine was started with, before collecting begins.
                `$result`.getOrThrow()
                val windowLayoutInfo = (observer.a).a(activity)
                val flow = `FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`(windowLayoutInfo, observer)
                val distinctFlow = FlowKt.d(flow)
                val collector = `FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$collect$1`(observer)
                // label is set before collect so that a resume after suspension enters branch 1.
                this.label = 1
                if (distinctFlow.collect(collector, this) == intrinsics) {
                    return intrinsics
                }
            }
            1 -> {
                `$result`.getOrThrow()
            }
            else -> {
                // Any other label means invokeSuspend was reached without the label 0 step having
                // run first.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
