/*
 * Packs a target, a value and an integer kind into a Runnable, so that any of several unrelated
 * callbacks can be posted to an Executor and run later on it. run switches on kind and casts
 * target and value to the types that branch expects, so a mismatched pair fails with
 * ClassCastException when it runs, not when it is built. The encoder branches check the encoder's
 * state ordinal first and act only for ordinals 1 to 6. The format-change branch reads the
 * callback dispatcher and executor under the encoder's lock, then posts another DispatchRunnable
 * of kind 4 that hands the format to the dispatcher.
 */
package app.camera.encoder

import core.AppLogger
import core.SurfaceEvent
import core.CameraStateEvent
import app.camera.ListenerRegistry
import app.holder.PreviewBinder
import event.CallbackEvent
import media.MediaFormatTask
import preview.PreviewSurface
import androidx.camera.camera2.adapter.CameraStateAdapter
import androidx.camera.view.PreviewView
import androidx.core.util.Consumer
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import org.apache.tika.embedder.ExternalEmbedder
import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter

/**
 * Runs one of several small tasks on [target] and [value], chosen by [kind].
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val value: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Swaps its arguments: the event becomes target and the registry becomes value, matching the
     * casts in kind 1.
     */
    constructor(registry: ListenerRegistry<*>, event: CallbackEvent<*>) : this(event, registry, 1)

    override fun run() {

        when (kind) {

            // Kind 0 unregisters: value is the registry and target is the map that holds it.
            0 -> (target as ListenerMap).listeners.remove(value as ListenerRegistry<*>)

            1 -> (value as ListenerRegistry<Any?>).deliver(target as CallbackEvent<Any?>)

            2 -> {

                (target as EncoderCallback).encoder.let {

                    val error = value as MediaCodec.CodecException

                    // The error is reported with code 1 only while the encoder's state ordinal is
                    // 1 to 6; ordinals 0, 7 and 8 drop it, and any other ordinal throws.
                    when (it.state.ordinal) {
                        0, 7, 8 -> Unit
                        1, 2, 3, 4, 5, 6 -> {
                            it.reportError(error.message, 1, error)
                        }

                        else -> throw IllegalStateException("Unknown state: " + it.state)
                    }
                }
            }

            // Kind 3 is delegated because it needs the lock and executor steps below.
            3 -> handleOutputFormatChanged()

            // Kind 4 is the second hop posted by handleOutputFormatChanged, where the format
            // reaches the dispatcher wrapped in a MediaFormatTask.
            4 -> {
                (target as CallbackDispatcher).dispatch(MediaFormatTask(value as MediaFormat, 3))
            }

            5 -> (target as CallbackDispatcher).onEncodedData(value as EncodedData)

            6 -> ExternalParser.b(target as Process, value as InputStream)

            7 -> AsyncProcessor.a(target as AsyncProcessor, value as TotalCounter)

            8 -> ExternalEmbedder.a(
                target as InputStream,
                value as OutputStream
            )

            9 -> {
                (target as PreviewBinder).let {
                    val previewView = it.view as PreviewView
                    previewView.k0.a(value as SurfaceEvent)
                }
            }

            10 -> {
                (target as PreviewSurface).let {
                    // Surface and event are cleared only when value is the very event held, by
                    // identity, so a stale event for an older surface leaves the current one in
                    // place.
                    if (it.surfaceEvent != null && it.surfaceEvent === value) {
                        it.surfaceEvent = null
                        it.surface = null
                    }
                    val releasable = it.releasable
                    // The releasable is released and nulled whether or not the event matched, and
                    // nulling it keeps a later run from releasing it again.
                    if (releasable != null) {
                        releasable.release()
                        it.releasable = null
                    }
                }
            }

            11 -> {
                FragmentStrictMode.let {
                    // Kind 11 logs the violation with the name taken from target, then rethrows
                    // it, so the Violation propagates out of run on the executor's thread.
                    Log.e(
                        "FragmentStrictMode",
                        "Policy violation with PENALTY_DEATH in " + (target as String),
                        value as Violation
                    )
                    throw value as Violation
                }
            }

            else -> {
                // Every kind not listed above, including negative values and values above 11,
                // passes the event to the consumer.
                CameraStateAdapter.Companion
                (target as Consumer<CameraStateEvent>).accept(value as CameraStateEvent)
            }
        }
    }

    /**
     * Drops the new format with a debug log once the codec has been reset; otherwise forwards it
     * to the dispatcher on the callback executor.
     */
    private fun handleOutputFormatChanged() {

        (target as EncoderCallback).let {

            val outputFormat = value as MediaFormat

            if (it.codecReset) {
                AppLogger.debug(
                    it.encoder.tag,
                    "Receives onOutputFormatChanged after codec is reset."
                )
            } else {

                it.encoder.let {

                    when (it.state.ordinal) {

                        0, 7, 8 -> Unit

                        1, 2, 3, 4, 5, 6 -> {

                            val callbackDispatcher: CallbackDispatcher
                            val executor: Executor
                            // Dispatcher and executor are read together under the lock so they
                            // form a matching pair; execute is then called outside the lock.
                            synchronized(it.lock) {
                                callbackDispatcher = it.callbackDispatcher
                                executor = it.callbackExecutor
                            }

                            try {
                                executor.execute(
                                    DispatchRunnable(
                                        callbackDispatcher,
                                        outputFormat,
                                        4
                                    )
                                )
                            } catch (ex: RejectedExecutionException) {
                                // A rejected post is only logged, so the format change is lost
                                // rather than thrown back to the thread that ran this task.
                                AppLogger.error(
                                    it.tag,
                                    "Unable to post to the supplied executor.",
                                    ex
                                )
                            }
                        }

                        else -> throw IllegalStateException("Unknown state: " + it.state)
                    }
                }
            }
        }
    }
}
