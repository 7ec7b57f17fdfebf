/*
 * A single Runnable that carries a target, an argument and an integer kind, and whose run() casts
 * both values to the types that kind expects before doing one small action on them. The actions
 * include delivering image capture callbacks, returning file picker results, pruning a camera
 * registry, adding or removing LiveData observers, forwarding playback metric events and attaching
 * camera surfaces. Callers build it with a matching kind and pass it to a Handler or executor. The
 * casts are unchecked until run() executes, so a mismatched target, argument or kind fails with
 * ClassCastException on the executing thread. SaveFileCoroutine posts kinds 3 and 4, and kind 26
 * runs another TaskRunnable inline.
 */
package app.dispatch

import app.capture.AppLogger
import app.capture.ImageCaptureException
import app.capture.ImageHolder
import app.capture.ImageSavedResult
import app.concurrent.SnapshotCallback
import app.camera.CameraAvailabilityConfig
import app.camera.UseCaseSession
import app.camera.CameraStateHolder
import app.camera.CameraStateObserver
import app.camera.CameraSessionRegistry
import app.camera.FutureHolder
import app.camera.DeferrableSurfaceImpl
import app.camera.StateValue
import app.camera.CaptureSession
import app.camera.ResultCallback
import app.livedata.ObservableHolder
import app.metrics.PlaybackReporter
import app.request.CaptureLatch
import app.request.CaptureController
import app.request.CaptureRequestProcessor
import app.result.CameraCaptureResult
import app.stream.CameraStreamController
import app.stream.StreamListener
import app.stream.ClosableHolder
import app.surface.SurfaceListener
import app.viewfinder.ViewfinderEvent
import app.viewfinder.ViewfinderFrame
import app.viewfinder.ViewfinderStore
import app.upload.PendingUpload
import app.fonts.SettingsController
import androidx.camera.core.CameraIdentifier
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.media3.exoplayer.audio.w_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.mr.flutter.plugin.filepicker.FilePickerDelegate
import com.mr.flutter.plugin.filepicker.MethodResultWrapper
import com.ixrolor.app.clip.ClipSendResult
import com.ixrolor.app.clip.ClipSender
import android.app.job.JobParameters
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.graphics.Bitmap
import android.net.Uri
import app.threading.MainThreadChecker
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * Holds no other state, so each instance does exactly one action; kinds 0 to 28 have their own
 * branches and every other value falls to the last branch.
 */
class TaskRunnable(
    val target: Any?,
    val argument: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as CaptureHolder
                val exception = argument as ImageCaptureException?
                val callback = holder.callback
                // A missing callback throws IllegalStateException instead of dropping the error,
                // whereas kind 1 silently skips a null callback.
                check(callback != null) { "One and only one callback is allowed." }
                callback.onError(exception)
            }
            1 -> {
                val bitmap = argument as Bitmap
                target as CaptureHolder
                target.callback?.onPostviewBitmapAvailable(bitmap)
            }
            2 -> {
                val image = argument as ImageSavedResult?
                target as CaptureHolder
                // Both !! operators throw NullPointerException if the holder has no callback or
                // the saved result is null.
                val callback = target.callback!!
                callback.onImageSaved(image!!)
            }
            // Hands over the saved file's path, which Uri.path may give as null.
            3 -> (target as FilePickerDelegate).c((argument as Uri).path)
            // Failure reports a fixed message plus the IOException's own message, which may be
            // null.
            4 -> (target as FilePickerDelegate).b("Error while saving file", (argument as IOException).message)
            5 -> {
                val wrapper = target as MethodResultWrapper
                // If handing the result over runs out of memory, the same wrapper answers with an
                // out_of_memory error; any other throwable propagates.
                try {
                    wrapper.a.success(argument)
                } catch (e: OutOfMemoryError) {
                    wrapper.a.error(
                        "out_of_memory",
                        "Selected files are too large to return in memory. Disable withData or use withReadStream.",
                        null
                    )
                }
            }
            6 -> {
                val config = target as CameraAvailabilityConfig
                val removedCameraIds = argument as Set<CameraIdentifier>
                val provider = config.provider
                // The thread check runs before the lock is taken, so nothing is removed when it
                // fails.
                MainThreadChecker.checkMainThread()
                // provider.a is the lock that guards provider.h.
                synchronized(provider.a) {
                    for (identifier in removedCameraIds) {
                        // Drop every registered camera that shares the removed camera's id
                        val matching = provider.h.keys.filter { it.a == identifier.a }
                        // Removing from the copied list of matching keys avoids changing
                        // provider.h's key set while filter is still walking it.
                        for (key in matching) {
                            provider.h.remove(key)
                        }
                    }
                }
            }
            7 -> {
                val holder = target as CameraStateHolder
                val observer = argument as Observer<StateValue>
                holder.stateSource().liveData().removeObserver(observer)
            }
            8 -> {
                val session = target as UseCaseSession
                val observer = argument as CameraStateObserver
                // observeForever keeps this observer active regardless of any lifecycle until
                // something removes it explicitly.
                session.liveData().observeForever(observer)
            }
            9 -> {
                val registry = target as CameraSessionRegistry
                val holder = argument as CameraStateHolder
                // registry.lock keeps attached, binder and cameraId consistent with each other.
                // With two holders attached, the first removal only shrinks the set, and the
                // second empties it and detaches the binder.
                synchronized(registry.lock) {
                    registry.attached.remove(holder)
                    if (registry.attached.isEmpty()) {
                        // The !! throws if the binder is already null when the last holder leaves.
                        registry.binder!!.detach(null)
                        registry.binder = null
                        registry.cameraId = null
                    }
                }
            }
            10 -> {
                val futureHolder = target as FutureHolder
                val observer = argument as ResultCallback
                try {
                    // Reading the future's value may throw ExecutionException or
                    // InterruptedException. Either one goes to onError, and onResult is not
                    // called.
                    observer.onResult(futureHolder.future.value)
                    return
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            11 -> {
                val deferrableSurfaceImpl = target as DeferrableSurfaceImpl
                val stackTrace = argument as String
                try {
                    // get() blocks the executing thread until the surface's termination future
                    // completes.
                    deferrableSurfaceImpl.terminationFuture.get()
                    // On normal termination this logs the decremented terminatedCount next to the
                    // current activeCount.
                    deferrableSurfaceImpl.logState(
                        "Surface terminated",
                        DeferrableSurfaceImpl.terminatedCount.decrementAndGet(),
                        DeferrableSurfaceImpl.activeCount.get()
                    )
                    return
                } catch (e: Exception) {
                    // stackTrace is the string the poster captured, so the log shows where the
                    // surface came from.
                    AppLogger.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for $deferrableSurfaceImpl\nStack Trace:\n$stackTrace"
                    )
                    // Under the surface's lock, closed and useCount are read together, and the
                    // wrapping exception is thrown out of run() on the executing thread.
                    synchronized(deferrableSurfaceImpl.lock) {
                        val exception = IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurfaceImpl,
                                deferrableSurfaceImpl.closed,
                                deferrableSurfaceImpl.useCount
                            ), e
                        )
                        throw exception
                    }
                }
            }
            12 -> {
                val holder = target as ObservableHolder
                val callback = argument as ResultCallback
                (holder.liveData as MutableLiveData<StateValue>).value?.let { data ->
                    callback.onResult(data.state)
                }
            }
            13 -> {
                val holder = target as ObservableHolder
                val callback = argument as SnapshotCallback
                val data = (holder.liveData as MutableLiveData<StateValue>).value
                if (data == null) {
                    // Kind 13 reports the missing value as an error instead of staying silent.
                    callback.onError(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    callback.onSuccess(data.state)
                }
            }
            14 -> {
                // The entry's key is the callback; its value is not used here.
                val pair = target as Map.Entry<*, *>
                val data = argument as StateValue
                (pair.key as ResultCallback).onResult(data.state)
            }
            15 -> {
                val reporter = target as PlaybackReporter
                val event = argument as TrackChangeEvent
                // Kinds 15 to 19 each forward one android.media.metrics event object unchanged to
                // reporter.session.
                reporter.session.reportTrackChangeEvent(event)
            }
            16 -> {
                val reporter = target as PlaybackReporter
                val event = argument as NetworkEvent
                reporter.session.reportNetworkEvent(event)
            }
            17 -> {
                val reporter = target as PlaybackReporter
                val event = argument as PlaybackErrorEvent
                reporter.session.reportPlaybackErrorEvent(event)
            }
            18 -> {
                val reporter = target as PlaybackReporter
                val event = argument as PlaybackMetrics
                reporter.session.reportPlaybackMetrics(event)
            }
            19 -> {
                val reporter = target as PlaybackReporter
                val event = argument as PlaybackStateEvent
                reporter.session.reportPlaybackStateEvent(event)
            }
            20 -> {
                val callback = target as (ClipSendResult) -> Unit
                val result = argument as ClipSendResult
                ClipSender.deliverResult(callback, result)
            }
            21 -> {
                val provider = target as w_2
                val latch: CountDownLatch = argument as CountDownLatch
                try {
                    // The finally block counts the latch down even if run() throws, so a thread
                    // waiting on it is not left blocked.
                    provider.run()
                } finally {
                    latch.countDown()
                }
            }
            22 -> {
                val controller = target as SettingsController
                val typeface: Typeface = argument as Typeface
                controller.applyTypeface(typeface)
            }
            23 -> {
                val service = target as JobInfoSchedulerService
                val jobParameters: JobParameters = argument as JobParameters
                JobInfoSchedulerService.a(service, jobParameters)
            }
            24 -> {
                val event = target as ViewfinderEvent
                val frame = argument as ViewfinderFrame
                val controller = event.controller
                val frameUri = frame.uri
                ((controller.state as ViewfinderStore).store.pending[frameUri] as PendingUpload).setReady(true)
            }
            25 -> {
                val pending = target as PendingUpload
                val uri = argument as Uri
                // The flag is cleared before upload starts, so it is already false while
                // upload(uri) runs.
                pending.loadPending = false
                pending.upload(uri)
            }
            26 -> {
                val session = target as CaptureSession
                val r: Runnable = argument as TaskRunnable
                (session.controller as CaptureController).reset()
                val latch = session.latch as CaptureLatch
                synchronized(latch.lock) {
                    latch.release()
                    r.run()
                }
            }
            27 -> {
                val processor = target as CaptureRequestProcessor
                val result = argument as CameraCaptureResult
                // The resolved value is stored in pendingResult, using the processor's timeout and
                // a final argument of 0.
                processor.pendingResult.set(processor.resolve(result, processor.timeout, 0))
            }
            28 -> {
                val streamController = target as CameraStreamController
                val listener = argument as StreamListener
                streamController.listeners.add(listener)
            }
            else -> {
                // Reached for any kind not matched above, not only 29.
                val streamController = target as CameraStreamController
                val holder = argument as ImageHolder
                val listener = streamController.surfaceProvider
                val surface = (holder as ClosableHolder).createSurface(listener, SurfaceListener(streamController, holder, 1))
                streamController.output.setSurface(surface)
                // put replaces any surface already recorded for the same holder, after the new
                // surface has been set on the output.
                streamController.surfaces.put(holder, surface)
            }
        }
    }
}
