package app.camera.worker

import app.callbacks.MultiTaskHandler
import F1.AudioSessionController
import G5.CaptureStateHolder
import G5.CaptureStateHolderAlt
import K.CameraBackendScope
import L1.ProcessingResultHolder
import M.AppLogger
import M.CaptureSession
import M.CaptureSessionController
import M.CountryCodeUtil
import M.ImageHolder
import M.ProcessingHolder
import M0.SnapshotCallback
import P.ProcessingRequest
import app.callbacks.RecreateTask
import Q.CameraIdsListener
import Q5.VideoRecorderHolder
import R1.CameraSessionController
import R1.SessionCallback
import S0.SettingsController
import U3.ClipProcessor
import V1.ViewfinderController
import V3.ClipQueue
import Y1.CaptureLatch
import Z.CameraStream
import Z.CameraStreamController
import Z.ClosableHolder
import Z.StreamMap
import a0.VideoEncoderController
import com.mr.flutter.plugin.filepicker.MethodResultWrapper
import com.ixrolor.app.clip.ClipSender
import j2.AudioDeviceHolder
import r4.MainThreadChecker
import app.parcel.CallbackTask
import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.camera.camera2.pipe.compat.AudioRestrictionControllerImpl
import androidx.camera.camera2.pipe.compat.Camera2DeviceCache
import androidx.camera.camera2.pipe.internal.CameraBackendsImpl
import androidx.camera.core.impl.CameraPresenceProvider
import androidx.core.app.ActivityRecreator
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.E_2
import androidx.media3.common.util.b_2
import androidx.media3.common.util.s_2
import androidx.media3.exoplayer.C_2
import androidx.media3.exoplayer.J_2
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/**
 * Dispatches on taskId so one Runnable type can carry many small deferred actions; target must be
 * the type the matching branch casts to, or run() throws ClassCastException.
 */
class TaskRunner(val target: Any?, val taskId: Int) : Runnable {

    /**
     * Ignores the listener and keeps only the added camera IDs, which branch 11 reads.
     */
    constructor(listener: CameraIdsListener, addedCameraIds: Set<*>) : this(addedCameraIds, 11)

    /**
     * The int argument is ignored; taskId is fixed at 28, which no branch names, so run() takes
     * the else branch.
     */
    constructor(player: J_2, ignored: Int) : this(player as Any, 28)

    override fun run() {
        when (taskId) {
            0 -> (target as AudioRestrictionControllerImpl).a.cancel()
            1 -> {
                val cache = target as Camera2DeviceCache
                cache.e.cancel()
            }
            2 -> Unit
            3 -> (target as AudioSessionController).refresh()
            4 -> {
                val executor = target as ExecutorService
                executor.shutdownNow()
                // Waits at most one second after shutdownNow(); tasks still running after that are
                // left behind and the result is not checked.
                executor.awaitTermination(1L, TimeUnit.SECONDS)
            }
            5 -> {
                val executors = target as MutableList<*>
                // Every executor is told to stop before any wait begins, so the worst-case wait
                // stays near one second per executor instead of piling up behind a slow one.
                executors.forEach { (it as ExecutorService).shutdownNow() }
                executors.forEach { (it as ExecutorService).awaitTermination(1L, TimeUnit.SECONDS) }
            }
            6 -> runBlocking(CameraBackendScope(target as CameraBackendsImpl, null))
            7 -> {
                val session = target as CaptureSession
                // Clearing the current request and handing over the pending one happen under one
                // lock, so a request queued meanwhile cannot be lost or sent twice.
                synchronized(session.lock) {
                    session.currentRequest = null
                    val next = session.pending
                    if (next != null) {
                        // Pending is cleared before submit so that a submit which queues again is
                        // not overwritten.
                        session.pending = null
                        session.submit(next)
                    }
                }
            }
            8 -> (target as CaptureSessionController).onScheduled()
            9 -> {
                val holder = target as ProcessingHolder
                val processingResult = holder.resultHolder as ProcessingResultHolder
                val request = processingResult.request as ProcessingRequest?
                if (request != null) {
                    AppLogger.debug("ProcessingRequest", "onCaptureStarted: request ID = ${request.id}")
                    val state = request.state
                    // The state flags below are only touched on the main thread.
                    MainThreadChecker.checkMainThread()
                    // onCaptureStarted fires at most once per request, and never after the request
                    // is done.
                    if (!state.done && !state.started) {
                        state.started = true
                        val callbacks = state.request.callbacks
                        if (callbacks != null) callbacks.onCaptureStarted()
                    }
                }
            }
            10 -> (target as MethodResultWrapper).a.notImplemented()
            11 -> {
                val actual = target as Set<*>
                CameraPresenceProvider.p
            }
            12 -> {
                val recorderHolder = target as VideoRecorderHolder
                val controller = recorderHolder.controller
                if (controller.isRecording) {
                    controller.stop()
                }
            }
            13 -> {
                val controller = target as CameraSessionController
                // 1028 is passed as is; the dispatch uses the current state so the transition is
                // judged against it.
                controller.dispatch(controller.currentState(), 1028, SessionCallback(12))
                controller.timer.cancel()
            }
            14 -> ClipSender.notifyEmptySend(target as Function1<*, *>)
            15 -> (target as SettingsController).javaClass
            16 -> {
                val clipProcessor = target as ClipProcessor
                val source = clipProcessor.source
                val handler = MultiTaskHandler(clipProcessor, 27)
                (source as ClipQueue).enqueue(handler)
            }
            17 -> (target as ViewfinderController).update()
            18 -> {
                val latch = target as CaptureLatch
                synchronized(latch.lock) {
                    if (!latch.closed) {
                        // Each run counts the latch down by one; a closed latch ignores further
                        // calls.
                        val newCount = latch.count - 1L
                        latch.count = newCount
                        if (newCount <= 0L) {
                            // Going below zero means more count-downs than expected; that is
                            // stored as an error instead of completing again.
                            if (newCount < 0L) {
                                val err = IllegalStateException()
                                synchronized(latch.lock) {
                                    latch.error = err
                                }
                            } else {
                                // Completes exactly when the count reaches zero, so later extra
                                // count-downs land in the error branch.
                                latch.complete()
                            }
                        }
                    }
                }
            }
            19 -> (target as SnapshotCallback).setException(Exception("Failed to snapshot: OpenGLRenderer not ready."))
            20 -> ((target as ImageHolder) as ClosableHolder).close()
            21 -> {
                val controller = target as CameraStreamController
                controller.closing = true
                controller.checkState()
            }
            22 -> {
                val map = (target as CaptureStateHolder).streamMap as StreamMap?
                if (map != null) {
                    for (stream in map.values) {
                        (stream as CameraStream).close()
                    }
                }
            }
            23 -> {
                val controller = target as VideoEncoderController
                controller.released = true
                controller.checkState()
            }
            24 -> {
                val map = (target as CaptureStateHolderAlt).streamMap as StreamMap?
                if (map != null) {
                    for (stream in map.values) {
                        (stream as CameraStream).close()
                    }
                }
            }
            25 -> recreateActivity(target as Activity)
            26 -> {
                val c = target as s_2
                val holder = c.a.get() as AudioDeviceHolder?
                if (holder != null) {
                    val networkType = c.c.b()
                    val estimator = holder.estimator
                    synchronized(estimator) {
                        val current = estimator.networkType
                        // The estimate is only reset when no network type was set yet or a reset
                        // is allowed, and then only if the type changed or no country code is
                        // known.
                        if ((current == 0 || estimator.resetOnNetworkTypeChange) &&
                            (current != networkType || estimator.countryCode == null)
                        ) {
                            estimator.networkType = networkType
                            // offline, unknown and "other" network types keep the current estimate
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                // The country code is looked up once; the network country is
                                // preferred, with the default locale country as fallback when it
                                // is empty.
                                if (estimator.countryCode == null) {
                                    val context = estimator.context
                                    val telephonyManager = context?.getSystemService("phone") as TelephonyManager?
                                    val networkCountryIso = telephonyManager?.networkCountryIso
                                    estimator.countryCode = if (!TextUtils.isEmpty(networkCountryIso)) {
                                        CountryCodeUtil.normalize(networkCountryIso)
                                    } else {
                                        CountryCodeUtil.normalize(Locale.getDefault().country)
                                    }
                                }
                                estimator.bitrateEstimate = estimator.initialBitrateEstimate(networkType)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // The elapsed time of the open sample is only reported while
                                // streams are active; with none it is reported as 0.
                                estimator.notifyBandwidthSample(
                                    if (estimator.streamCount > 0) (elapsedRealtime - estimator.sampleStartTimeMs).toInt() else 0,
                                    estimator.sampleBytesTransferred,
                                    estimator.bitrateEstimate,
                                )
                                // Starts a new sample window from now and drops all past totals
                                // and percentile samples, so the new network type starts from its
                                // initial estimate.
                                estimator.sampleStartTimeMs = elapsedRealtime
                                estimator.sampleBytesTransferred = 0L
                                estimator.totalBytes = 0L
                                estimator.totalElapsedMs = 0L
                                val percentile = estimator.samplePercentile
                                percentile.samples.clear()
                                percentile.sortOrder = -1
                                percentile.nextSampleIndex = 0
                                percentile.totalWeight = 0
                            }
                        }
                    }
                }
            }
            27 -> {
                val player = target as C_2
                val audioState = player.E
                val context = player.g
                val generated = AudioManagerCompat.getAudioManager(context).generateAudioSessionId()
                // A result of -1 from generateAudioSessionId is stored as 0.
                val sessionId = if (generated == -1) 0 else generated
                audioState.sessionId = sessionId
                val msg = b_2(audioState, sessionId, 0)
                val handler = audioState.handler as E_2
                // The message is only posted while the handler's looper thread is alive; otherwise
                // it is dropped.
                if (handler.a.looper.thread.isAlive) {
                    handler.c(msg)
                }
            }
            else -> {
                val player = target as J_2
                val controller = player.s0
                controller.dispatch(controller.currentState(), 1034, SessionCallback(1))
            }
        }
    }

    private fun recreateActivity(activity: Activity) {
        // A finishing activity is not recreated.
        if (activity.isFinishing) return
        val handler = ActivityRecreator.mainHandler
        val proxy = ActivityRecreator.requestRelaunchActivityMethod
        val sdk = Build.VERSION.SDK_INT
        // From API 28 on, activity.recreate() is used directly.
        if (sdk >= 28) {
            activity.recreate()
            return
        }
        // API 26 and 27 need the relaunch method, and other levels need one of the performStop
        // methods; without them plain recreate() is used.
        if ((sdk == 26 || sdk == 27) && proxy == null) {
            // fall through to fallback
        } else if (ActivityRecreator.performStopActivity2ParamsMethod == null &&
            ActivityRecreator.performStopActivity3ParamsMethod == null
        ) {
            // fall through to fallback
        } else {
            // When the reflective path fails, this still falls back to plain recreate().
            if (reflectiveRecreate(activity, handler, proxy, sdk)) return
        }
        activity.recreate()
    }

    private fun reflectiveRecreate(
        activity: Activity,
        handler: Handler,
        proxy: Method?,
        sdk: Int,
    ): Boolean {
        return try {
            // A missing token or main thread aborts before any callback is registered, so nothing
            // needs to be undone.
            val token = ActivityRecreator.tokenField.get(activity) ?: return false
            val recreator = ActivityRecreator.mainThreadField.get(activity) ?: return false
            val app = activity.application
            val callback = ActivityRecreator.LifecycleCheckCallbacks(activity)
            // The lifecycle callback is registered before the relaunch so it sees the events the
            // relaunch triggers.
            app.registerActivityLifecycleCallbacks(callback)
            handler.post(CallbackTask(callback, token, 2))
            try {
                if (sdk == 26 || sdk == 27) {
                    // The argument list matches the relaunch method as it exists on API 26 and 27.
                    proxy!!.invoke(recreator, token, null, null, 0, false, null, null, false, false)
                } else {
                    activity.recreate()
                }
            } catch (e: Throwable) {
                // The callback is unregistered later through the handler even when the relaunch
                // throws; the rethrow then makes this method return false.
                handler.post(RecreateTask(app, callback, 3))
                throw e
            }
            handler.post(RecreateTask(app, callback, 3))
            true
        } catch (e: Throwable) {
            // Any failure, reflective or not, gives false so the caller falls back to recreate().
            false
        }
    }
}
