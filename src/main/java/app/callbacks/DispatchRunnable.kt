/*
 * Runs one posted task chosen by caseId, casting receiver and payload to the types that task
 * expects, so a mismatched pair fails at the cast with ClassCastException. The tasks cover camera
 * callbacks and releases, media and service results, setting up a background Flutter channel,
 * audio recording and its stream events, resuming a coroutine, and handling capture-request
 * results. Each run is one pass through the when and keeps no state of its own, so any shared
 * state lives in the receiver or payload objects. A caseId that no numbered branch matches,
 * including a negative one, falls to the registry removal at the end.
 */
package app.callbacks

import app.keyio.KeyReader
import app.keyio.MainThreadChecker
import app.processing.FinalImageRunnable
import app.dispatch.ProcessingRequest
import app.dispatch.ProcessingRequestState
import app.processing.RequestRegistry
import app.dispatch.TaskRunnable
import app.camera.AppLogger
import app.camera.CameraEvent
import app.camera.CameraEventSink
import app.camera.CameraFactoryAdapterHolder
import app.camera.CameraSessionHandle
import app.camera.CameraSessionRef
import app.camera.CameraUpdate
import app.camera.CaptureFailure
import app.camera.OutputFileResults
import app.camera.PendingCaptureRequest
import app.camera.ReleasableResource
import app.camera.ShutdownExecutor
import app.camera.SurfaceEvent
import app.camera.SurfaceListener
import app.session.SessionListener
import app.concurrent.SnapshotCallback
import app.media.MediaError
import media.io.MediaException
import app.media.MediaResult
import app.media.MediaServiceConnection
import media.io.ProviderStub
import app.errors.KeyStoreFailure
import app.audio.RecordListener
import app.preconditions.Checks
import app.datastore.PreferenceStore
import app.flutter.FlutterLoaderHolder
import app.results.PendingResult
import app.jobs.JobOwner

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.Surface

import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.impl.UseCaseThreads
import androidx.camera.camera2.pipe.Request
import androidx.core.util.Consumer

import com.bbflight.background_downloader.Callbacks
import com.llfbandit.record.record.encoder.IEncoder
import com.llfbandit.record.record.encoder.MediaCodecEncoder
import com.llfbandit.record.record.format.Format
import com.llfbandit.record.record.model.RecordState
import com.llfbandit.record.record.recorder.PCMReader
import com.llfbandit.record.record.recorder.RecordThread
import com.llfbandit.record.record.stream.RecorderRecordStreamHandler
import com.llfbandit.record.record.stream.RecorderStateStreamHandler

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation

import java.io.IOException
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.cancel

/**
 * Runnable that performs one of several posted tasks, selected by [caseId],
 * on the given receiver and payload.
 */
class DispatchRunnable(
    val receiver: Any?,
    val payload: Any?,
    val caseId: Int
) : Runnable {
    /**
     * Needed for generic receivers such as Consumer<MediaResult> and
     * Ref.ObjectRef<CoroutineScope>, whose type arguments are erased at run time; those casts
     * check only the raw type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (caseId) {
            0 -> { receiver as CameraUseCaseAdapter.CaptureCallbackContainer
                val session = payload as CameraCaptureSession
                // The sequence id argument is the fixed value -1, and only the session comes from
                // the payload.
                receiver.a.onCaptureSequenceAborted(session, -1)
            }
            1 -> { (receiver as Request.Listener).z(payload as Request) }
            2 -> {
                val surface = receiver as Surface
                val surfaceTexture = payload as SurfaceTexture

                // The two releases run in this order, and if the first throws, the second is
                // skipped.
                surface.release()
                surfaceTexture.release()
            }
            3 -> { val executor = receiver as UseCaseThreads
                val delegate = payload as Runnable
                val flag = executor.d
                flag.set(true)
                // The flag is set only while the delegate runs; remove() in finally clears it even
                // when the delegate throws, so later work on this thread never sees a stale value.
                try {
                    delegate.run()
                } finally {
                    flag.remove()
                }
            }
            4 -> { (receiver as Consumer<MediaResult>).accept(payload as MediaResult) }
            5 -> { receiver as ProviderStub
                val afd = payload as AssetFileDescriptor?
                val ownerRequest = receiver.owner
                val callback = receiver.callback

                // Each of the three failure kinds is reported once to callback.onError and then
                // returns, so onSuccess at the end runs only after a successful read. IO and
                // unsupported-operation errors both become a MediaError with code 0 and a prefixed
                // message.
                val text = try {
                    KeyReader.read(afd, ownerRequest.sessionId, false)
                } catch (e: IOException) {
                    callback.onError(
                        MediaError("Retrieving result failed: ${e.message}", 0)
                    )
                    return
                } catch (e: UnsupportedOperationException) {
                    callback.onError(
                        MediaError("Retrieving result failed: ${e.message}", 0)
                    )
                    return
                } catch (failure: KeyStoreFailure) {
                    // A KeyStoreFailure without a message uses MediaException's no-argument
                    // constructor rather than passing null.
                    val message = failure.message
                    if (message != null) {
                        callback.onError(MediaException(message, 0))
                    } else {
                        callback.onError(MediaException())
                    }
                    return
                }

                callback.onSuccess(text)
            }
            6 -> { (receiver as Context).unbindService(payload as MediaServiceConnection) }
            7 -> { val serviceScope = receiver as Ref.ObjectRef<CoroutineScope>
                val sessionScope = payload as Ref.ObjectRef<CoroutineScope>
                serviceScope.element.cancel()
                sessionScope.element.cancel()
            }
            8 -> { receiver as ByteArray
                val os = payload as ParcelFileDescriptor.AutoCloseOutputStream
                // An IOException from write or flush is logged and not rethrown; close runs either
                // way, and its own IOException is dropped.
                try {
                    /*
                     * Write the byte array to the output stream and flush.
                     */
                    os.write(receiver)
                    os.flush()
                } catch (e: IOException) {
                    /*
                     * Log a non-fatal error if the write operation fails.
                     */
                    Log.e("JavaScriptEngineUtils", "Writing to outputStream failed", e)
                } finally {
                    /*
                     * Ensure the output stream is closed safely.
                     */
                    try { os.close() } catch (ignored: IOException) {}
                }
            }
            9 -> { val pending = receiver as PendingResult
                // The payload is passed unchanged as the success value.
                pending.result.success(payload)
            }
            10 -> { receiver as Context
                val job = payload as JobOwner
                try {
                    val sharedPreferences = PreferenceStore.preferences(receiver)
                    // -1 is the default returned when nothing was stored under the key, so it
                    // marks that no callback dispatcher handle was registered.
                    val callbackDispatcherRawHandleId =
                        sharedPreferences.getLong(
                            "com.bbflight.background_downloader.callbackDispatcherRawHandle",
                            -1
                        )
                    if (callbackDispatcherRawHandleId == -1L) {
                        Log.w("Callbacks", "getMethodChannel without registered callbackDispatcherRawHandle")
                        job.attachChannel(null)
                    } else {
                        val backgroundFlutterEngine = FlutterEngine(receiver, null, false)
                        val callbackHandle = FlutterCallbackInformation.lookupCallbackInformation(
                            callbackDispatcherRawHandleId)
                        // A null lookup means no callback is known for the stored handle.
                        if (callbackHandle == null) {
                            Log.w("Callbacks", "invokeOnStartCallback failed to find callbackDispatcher")
                            job.attachChannel(null)
                        } else {
                            // Get bundlePath for the Dart callback
                            val bundlePath = FlutterLoaderHolder.instance().loader.findAppBundlePath()
                            val assets: AssetManager = receiver.assets
                            // The Dart callback runs on the background engine, and the channel is
                            // then opened on that same engine's messenger, so both sides use one
                            // engine.
                            backgroundFlutterEngine.dartExecutor.executeDartCallback(
                                DartExecutor.DartCallback(assets, bundlePath, callbackHandle))
                            val newMethodChannel = MethodChannel(
                                backgroundFlutterEngine.dartExecutor.binaryMessenger,
                                "com.bbflight.background_downloader.callbacks"
                            )
                            Callbacks.b = newMethodChannel
                            job.attachChannel(newMethodChannel)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Callbacks", "Error creating MethodChannel", e)
                    job.attachChannel(null)
                }
            }
            11 -> { (receiver as CameraSessionRef)
                (payload as SessionListener).onSession(receiver)
            }
            12 -> { receiver as CameraFactoryAdapterHolder
                val callback = payload as SnapshotCallback
                val factory = receiver.factory
                // getAndSet(true) lets only the first run tear down the factory. Later runs skip
                // straight to the thread shutdown and still report success.
                if (!factory.j.getAndSet(true)) {
                    val coordinator = factory.e
                    coordinator.i = false
                    // The four resets happen while holding the coordinator's c lock, so code that
                    // takes the same lock sees them as one step.
                    synchronized(coordinator.c) {
                        coordinator.d = null
                        coordinator.f = emptyList()
                        coordinator.h = 0
                        coordinator.g.clear()
                    }

                    // Stop collecting camera IDs.
                    val presence = factory.f
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.")
                    // compareAndSet lets only one run cancel the collection job, and clearing the
                    // field keeps it from being cancelled again.
                    if (presence.d0.compareAndSet(true, false)) {
                        presence.e0?.cancel(null)
                        presence.e0 = null
                    }

                    // isInitialized keeps this from creating the lazy value only to shut it down.
                    if (factory.a.isInitialized()) {
                        factory.a.value.shutdown()
                    }
                }
                // The executor is shut down and the thread quit only when a thread exists.
                // isShutdown is checked under the executor's lock, so shutdown is requested at
                // most once.
                if (receiver.thread != null) {
                    val executor = receiver.executor
                    if (executor is ShutdownExecutor) {
                        val lock = executor.lock
                        synchronized(lock) {
                            if (!executor.pool.isShutdown) {
                                executor.pool.shutdown()
                            }
                        }
                    }
                    receiver.thread.quit()
                }
                // Success is reported on every path, even when teardown had already happened.
                callback.onSuccess(null)
            }
            13 -> { (receiver as ReleasableResource)
                val pairedResource = payload as ReleasableResource?
                receiver.release()
                // The paired resource may be null and, when present, is released after the
                // receiver.
                pairedResource?.release()
            }
            14 -> { (payload as SessionListener).onSession(receiver as CameraSessionHandle) }
            15 -> { (receiver as SurfaceListener).onEvent(payload as SurfaceEvent) }
            16 -> { (receiver as CameraEventSink).dispatch(payload as CameraEvent) }
            17 -> { (receiver as CameraEventSink).dispatch(payload as CameraUpdate) }
            18 -> { receiver as MediaCodecEncoder
                val encoderListener = payload as RecordListener
                receiver.e0.add(encoderListener)
                if (receiver.h0 >= 0) {
                    receiver.c()
                }
            }
            19 -> { receiver as RecordThread
                val latch = payload as CountDownLatch
                // Both start as null and are assigned as they are created, so the finally block
                // passes on only what existed when a failure happened.
                var recorder: PCMReader? = null
                var encoder: IEncoder? = null

                try {
                    // Format.a returns the encoder together with the format, and the format is
                    // passed to the PCMReader.
                    val (createdEncoder, format) = Format.a(receiver.a, receiver)
                    recorder = PCMReader(receiver.a, format)

                    recorder.N.startRecording()
                    encoder = createdEncoder
                    encoder.a()

                    // These are set only after both the recorder and the encoder have started.
                    receiver.h = recorder
                    receiver.c.set(true)

                    if (receiver.d.getAndSet(false)) {
                        // Clear a pending pause and release the waiting semaphore
                        receiver.e.release()
                    }

                    // RECORD is reported before the latch opens, so anything awaiting the latch
                    // runs after the state was sent.
                    receiver.b.a.a(RecordState.RECORD)

                    // Warn latch this recording thread is ready to record
                    latch.countDown()

                    // A pause blocks on e.acquire(), and continue then re-checks receiver.c()
                    // before any read, so a stop that arrives during a pause ends the loop without
                    // another read.
                    while (receiver.c()) {
                        // A pause request is acted on only while receiver.g is non-null.
                        if (receiver.g != null) {
                            if (receiver.d.get()) {
                                receiver.b.a.a(RecordState.PAUSE)
                                // Block until resumed
                                receiver.e.acquire()
                                continue
                            }
                        }

                        val bytes = recorder.a()
                        // Empty reads are skipped and never reach the encoder.
                        if (bytes.isEmpty()) continue

                        encoder.encode(bytes)
                    }
                } catch (ex: Exception) {
                    // Any exception from setup or the loop goes to receiver.b.f instead of
                    // escaping run().
                    receiver.b.f(ex)
                } finally {
                    // A second countDown releases a waiter even when setup failed before the first
                    // one; on a latch already at zero it has no effect.
                    latch.countDown()
                    receiver.h = null
                    // receiver.d receives the recorder and encoder, either of which may be null.
                    receiver.d(recorder, encoder)
                }
            }
            20 -> { receiver as RecorderRecordStreamHandler
                // G is nullable, so with no sink attached the bytes are dropped.
                receiver.G?.success(payload as ByteArray)
            }
            21 -> { receiver as RecorderRecordStreamHandler
                // The error carries code "-1", the exception message, and the exception itself as
                // details.
                receiver.G?.error("-1", (payload as Exception).message, payload)
            }
            22 -> { receiver as RecorderStateStreamHandler
                receiver.G?.error("-1", (payload as Exception).message, payload)
            }
            23 -> { receiver as RecorderStateStreamHandler
                // The state is sent as the result of its a() call, not as the enum itself.
                receiver.G?.success((payload as RecordState)
                .a())
            }
            // resumeUndispatched resumes the continuation on the current thread, skipping a
            // dispatch through the HandlerContext when that context is the continuation's
            // dispatcher.
            24 -> { with(receiver as CancellableContinuation<Unit>) {
                    (payload as HandlerContext).resumeUndispatched(Unit)
                }
            }
            25 -> { receiver as ProcessingRequest
                payload as Bitmap
                AppLogger.d(
                    "ProcessingRequest",
                    "onPostviewBitmapAvailable: request ID = " +
                        receiver.requestId
                )

                val state = receiver.state
                // The thread check runs before the state is read. A request that is already done
                // ignores the postview bitmap.
                MainThreadChecker.check()
                if (!state.done) {
                    val pipeline = state.pipeline
                    // The bitmap goes to the pipeline's executor with selector 1; the failure and
                    // file-result branches below use 0 and 2.
                    pipeline.executor.execute(TaskRunnable(pipeline, payload, 1))
                }
            }
            26 -> { receiver as ProcessingRequest
                payload as PendingCaptureRequest
                AppLogger.d(
                    "ProcessingRequest",
                    "onFinalResult(ImageProxy): request ID = " +
                        receiver.requestId
                )

                val state = receiver.state
                MainThreadChecker.check()
                if (!state.done) {
                    // The capture future must already be done; a final result that arrives before
                    // the image-captured step fails this check.
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        state.capture.future.isDone
                    )
                    state.finish()
                    val pipeline = state.pipeline
                    pipeline.executor.execute(FinalImageRunnable(pipeline, payload))
                } else {
                    // When the request is already done, no pipeline takes the image, so it is
                    // closed here.
                    payload.close()
                }
            }
            27 -> { receiver as ProcessingRequest
                payload as OutputFileResults
                AppLogger.d(
                    "ProcessingRequest",
                    "onFinalResult(OutputFileResults): request ID = " +
                        receiver.requestId
                )

                val state = receiver.state
                MainThreadChecker.check()
                // Follows the same order as the image branch, but a late file result has nothing
                // to close.
                if (!state.done) {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        state.capture.future.isDone
                    )
                    state.finish()
                    val pipeline = state.pipeline
                    pipeline.executor.execute(TaskRunnable(pipeline, payload, 2))
                }
            }
            28 -> { receiver as ProcessingRequest
                payload as CaptureFailure
                // The failure is logged with the exception attached before the state is checked.
                AppLogger.error(
                    "ProcessingRequest",
                    "onProcessFailure: request ID = " +
                        receiver.requestId,
                    payload
                )

                val state = receiver.state
                MainThreadChecker.check()
                if (!state.done) {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        state.capture.future.isDone
                    )
                    state.finish()
                    MainThreadChecker.check()
                    val pipeline = state.pipeline
                    pipeline.executor.execute(TaskRunnable(pipeline, payload, 0))
                }
            }
            else -> { (receiver as RequestRegistry)
                val state = payload as ProcessingRequestState
                // Removes the state from the registry's active collection.
                receiver.active.remove(state)
            }
        }
    }
}
