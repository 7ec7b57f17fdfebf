/*
 * Dispatches on caseIndex to one of ten unrelated behaviours, casting captured and p1 to the types
 * that branch needs, so a wrong pairing fails with ClassCastException. Indexes 0 through 8 each
 * pick a fixed branch, and every other value, negatives included, falls into the Recomposer
 * branch. Branches run only for effect return Unit, while the others return a string, a Boolean or
 * a read value.
 */
package com.ixrolor.app.identity.facematch

import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentState
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.Recomposer
import callbacks.RecomposerCompletionHandler
import camera.ResultHolder
import composition.ContentReferenceHolder
import concurrent.SnapshotCallback
import dev.steenbakker.mobile_scanner.MobileScanner
import java.io.DataOutputStream
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlinx.coroutines.CancellationException

/*
 * Shared callback whose body is selected by caseIndex and applied to the captured object.
 */
class MultiCaseFunction(
    @JvmField val captured: kotlin.Any?,
    @JvmField val caseIndex: kotlin.Int,
) : kotlin.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        return when (caseIndex) {
            0 -> G4BinaryPolicyStoreCodec.writeMetadata(
                (captured as G4AtomicPolicyStore.Metadata),
                p1 as DataOutputStream
            )

            1 -> (captured as ResultHolder).result
            2 -> (captured as MobileScanner).let {
                val value = p1 as Int
                val camera = it.n
                // The refresh runs only when it.n is non-null and accepts the Int argument;
                // otherwise nothing happens.
                if (camera != null && camera.accepts(value)) camera.refresh()
                Unit
            }
            // Printing a fixed label when the element is the collection itself stops toString from
            // recursing forever on a self-containing collection.
            3 -> (captured as AbstractCollection<*>).let { if (p1 === it) "(this Collection)" else p1.toString() }
            4 -> (captured as AbstractMap<*, *>).let {
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key
                val value = entry.value
                // The self-check is applied to key and value separately, so an entry mapping to
                // its own map renders as key=(this Map).
                StringBuilder().append(if (key === it) "(this Map)" else key.toString()).append('=')
                    .append(if (value !== it) value.toString() else "(this Map)").toString()
            }

            5 -> (captured as SnapshotCallback).let {
                val failure = p1 as Throwable?
                if (failure != null) {
                    // A CancellationException goes to cancel rather than fail, and a null
                    // throwable counts as success with a null result.
                    if (failure is CancellationException) it.cancel() else it.fail(failure)
                } else {
                    it.complete(null)
                }
                Unit
            }
            6 -> (captured as MovableContentState).a.b((p1 as MovableContentStateReference).e)
            7 -> (captured as MovableContentStateReference).let { (p1 as ContentReferenceHolder).reference == it }
            8 -> {
                (captured as ControlledComposition).a(p1)
                Unit
            }
            else -> (captured as Recomposer).let {
                // One exception wraps p1 as its cause; a non-null it.d leads to ShuttingDown,
                // cancellation and a completion handler built with 17, otherwise the exception is
                // stored and the state becomes ShutDown.
                CancellationException(
                    "Recomposer effect job completed",
                    p1 as Throwable?
                ).also { cancellation ->
                    synchronized(it.c) {
                        val effectJob = it.d
                        if (effectJob != null) {
                            it.t.value = Recomposer.State.ShuttingDown
                            effectJob.cancel(cancellation)
                            it.r = null
                            effectJob.invokeOnCompletion(RecomposerCompletionHandler(it, p1, 17))
                        } else {
                            it.e = cancellation
                            it.t.value = Recomposer.State.ShutDown
                        }
                    }
                }
                Unit
            }
        }
    }
}
