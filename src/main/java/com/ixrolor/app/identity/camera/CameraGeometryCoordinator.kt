/*
 * Runs one face-geometry capture session through to a single result reason. start checks the model
 * and then the policy gate, arms a timeout and starts the camera, and analyze passes each running
 * frame through the engine and the observers. Only in the internal test scope does analyze also
 * track a streak of acceptable frames. Every ending goes through finish, which the lifecycle lets
 * run once to stop the camera, close the engine, notify observers and deliver the reason.
 * Afterwards resultFor reports the counters, and takeSelectedFrame hands over the last qualifying
 * JPEG, which is kept only after OK.
 */
package com.ixrolor.app.identity.camera

import memory.ByteArrays
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

internal class CameraGeometryCoordinator(
    private val capture: CameraCapturePort,
    private val geometry: FaceGeometryEngine,
    private val policy: G3CapturePolicy,
    private val model: GeometryModelApproval,
    private val scope: G3AuthorizationScope = G3AuthorizationScope.PRODUCTION,
    private val frameObservers: List<G3BorrowedFrameObserver> = emptyList(),
) : AutoCloseable {
    private val lifecycle = CameraSessionLifecycle()
    /**
     * Daemon thread, so a pending timeout never keeps the process alive.
     */
    private val timeoutExecutor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "ixrolor-g3-capture-timeout").apply { isDaemon = true }
    }
    private val timeoutFuture = AtomicReference<ScheduledFuture<*>?>(null)
    @Volatile private var resultHandler: ((G3Reason) -> Unit)? = null
    private var framesSeen = 0
    private var maxFacesSeen = 0
    private var qualifyingFrames = 0
    /**
     * Owned JPEG of the latest qualifying frame; it is wiped on replacement, on a non-OK ending
     * and on close.
     */
    private var selectedFrame: ByteArray? = null

    /**
     * A second call, or a call after close, returns at once because begin only moves from IDLE.
     */
    fun start(onResult: (G3Reason) -> Unit) {
        if (!lifecycle.begin()) {
            return
        }
        resultHandler = onResult
        // The model gate takes precedence over the policy gate, and either one ends the session
        // before any timeout or camera work.
        val blockingReason = model.blockingReason(scope) ?: policy.blockingReason(scope)
        if (blockingReason != null) {
            finish(blockingReason)
            return
        }
        // Armed before the camera starts, so a camera that never reports back still ends with
        // CAPTURE_TIMEOUT.
        timeoutFuture.set(
            timeoutExecutor.schedule(
                Runnable { finish(G3Reason.CAPTURE_TIMEOUT) },
                policy.timeoutMs,
                TimeUnit.MILLISECONDS,
            ),
        )
        capture.start(
            onFrame = ::analyze,
            onStarted = { result ->
                result.fold(
                    onSuccess = {
                        if (!lifecycle.markRunning()) {
                            // markRunning fails when the session already ended while starting, so
                            // a camera that came up after finish's stop is stopped again.
                            capture.stop()
                        }
                    },
                    onFailure = { finish(mapStartFailure(it)) },
                )
            },
            onTerminal = { finish(mapFailure(it)) },
        )
    }

    private fun analyze(frame: BorrowedYuv420Frame) {
        // Frames arriving while STARTING or after finish are ignored and not counted.
        if (lifecycle.state() != CameraSessionLifecycle.State.RUNNING) {
            return
        }
        val observation = try {
            geometry.analyze(frame)
        } catch (_: Throwable) {
            finish(G3Reason.LANDMARK_INFERENCE_FAILED)
            return
        }
        try {
            // Observers see every analyzed frame in every scope; a throwing observer ends the
            // session with INTERNAL_ERROR.
            frameObservers.forEach { observer -> observer.observe(frame, observation) }
        } catch (_: Throwable) {
            finish(G3Reason.INTERNAL_ERROR)
            return
        }
        // Capped so the metric stays bounded: after 1,500 frames it still reads 1,000.
        framesSeen = (framesSeen + 1).coerceAtMost(1_000)
        maxFacesSeen = maxOf(maxFacesSeen, observation.faceCount)
        // More than one face ends the session in any scope.
        if (observation.faceCount > 1) {
            finish(G3Reason.MULTIPLE_FACES)
            return
        }
        // Outside INTERNAL_TEST, analysis stops here, so those sessions never qualify frames or
        // reach OK.
        if (scope != G3AuthorizationScope.INTERNAL_TEST) {
            return
        }
        if (observation.faceCount == 0) {
            qualifyingFrames = 0
            return
        }
        // A face with no area fraction neither counts toward the streak nor resets it.
        val area = observation.faceAreaFraction ?: return
        // The bounds are inclusive: 0.30 passes when every flag is true, while 0.60 fails and
        // resets the streak.
        val acceptable = area in INTERNAL_MIN_FACE_AREA..INTERNAL_MAX_FACE_AREA &&
            observation.centered && observation.poseAcceptable &&
            observation.lightingAcceptable && observation.sharpnessAcceptable &&
            observation.occlusionAcceptable
        if (!acceptable) {
            qualifyingFrames = 0
            observation.selectedFrameJpeg?.let(ByteArrays::wipe)
            return
        }
        observation.selectedFrameJpeg?.let { jpeg ->
            // Stored under the lock finish wipes under, and only while running, so a frame that
            // lands after finish is wiped instead of kept.
            synchronized(this) {
                if (lifecycle.state() != CameraSessionLifecycle.State.RUNNING) {
                    ByteArrays.wipe(jpeg)
                    return
                }
                selectedFrame?.let(ByteArrays::wipe)
                selectedFrame = jpeg
            }
        }
        qualifyingFrames += 1
        // Sixty acceptable frames in a row finish with OK on the sixtieth, while a reject at
        // fifty-nine restarts from zero.
        if (qualifyingFrames >= INTERNAL_STABLE_FRAMES) {
            finish(G3Reason.OK)
        }
    }

    private fun finish(reason: G3Reason) {
        // terminate fails once the state is TERMINAL or DISPOSED, so racing endings from timeout,
        // camera and analysis collapse to the first.
        if (!lifecycle.terminate(mapReasonFailure(reason))) {
            return
        }
        // cancel(false) does not interrupt a timeout task that is itself running this finish.
        timeoutFuture.getAndSet(null)?.cancel(false)
        timeoutExecutor.shutdownNow()
        capture.stop()
        geometry.close()
        frameObservers.forEach { observer -> runCatching { observer.terminal(reason) } }
        // On OK the selected frame stays for takeSelectedFrame; otherwise it is wiped under the
        // same lock analyze stores under.
        if (reason != G3Reason.OK) synchronized(this) {
            selectedFrame?.let(ByteArrays::wipe)
            selectedFrame = null
        }
        resultHandler?.invoke(reason)
        resultHandler = null
    }

    private fun mapFailure(failure: CameraCaptureFailure): G3Reason = when (failure) {
        CameraCaptureFailure.CANCELLED -> G3Reason.CANCELLED
        CameraCaptureFailure.PERMISSION_DENIED -> G3Reason.CAMERA_PERMISSION_DENIED
        CameraCaptureFailure.RESTRICTED -> G3Reason.CAMERA_RESTRICTED
        CameraCaptureFailure.FRONT_CAMERA_MISSING -> G3Reason.FRONT_CAMERA_MISSING
        CameraCaptureFailure.CAMERA_UNAVAILABLE -> G3Reason.CAMERA_UNAVAILABLE
        CameraCaptureFailure.CAMERA_IN_USE -> G3Reason.CAMERA_IN_USE
        CameraCaptureFailure.INTERRUPTED -> G3Reason.CAPTURE_INTERRUPTED
        CameraCaptureFailure.APP_BACKGROUNDED -> G3Reason.APP_BACKGROUNDED
        CameraCaptureFailure.TIMEOUT -> G3Reason.CAPTURE_TIMEOUT
        CameraCaptureFailure.THERMAL_LIMIT -> G3Reason.THERMAL_LIMIT
        CameraCaptureFailure.MEMORY_LIMIT -> G3Reason.MEMORY_LIMIT
        CameraCaptureFailure.RESOLUTION_LOW -> G3Reason.RESOLUTION_LOW
        CameraCaptureFailure.UNSUPPORTED_PIXEL_FORMAT -> G3Reason.CAMERA_UNAVAILABLE
        CameraCaptureFailure.INTERNAL_ERROR -> G3Reason.INTERNAL_ERROR
    }

    /**
     * Only six reasons keep a matching failure, and any other reason, OK and MULTIPLE_FACES
     * included, is recorded as INTERNAL_ERROR.
     */
    private fun mapReasonFailure(reason: G3Reason): CameraCaptureFailure = when (reason) {
        G3Reason.CANCELLED -> CameraCaptureFailure.CANCELLED
        G3Reason.APP_BACKGROUNDED -> CameraCaptureFailure.APP_BACKGROUNDED
        G3Reason.THERMAL_LIMIT -> CameraCaptureFailure.THERMAL_LIMIT
        G3Reason.CAPTURE_TIMEOUT -> CameraCaptureFailure.TIMEOUT
        G3Reason.MEMORY_LIMIT -> CameraCaptureFailure.MEMORY_LIMIT
        G3Reason.RESOLUTION_LOW -> CameraCaptureFailure.RESOLUTION_LOW
        else -> CameraCaptureFailure.INTERNAL_ERROR
    }

    private fun mapStartFailure(error: Throwable): G3Reason =
        when ((error as? CameraCaptureStartException)?.failure) {
            CameraCaptureStartFailure.PERMISSION_DENIED -> G3Reason.CAMERA_PERMISSION_DENIED
            CameraCaptureStartFailure.FRONT_CAMERA_MISSING -> G3Reason.FRONT_CAMERA_MISSING
            CameraCaptureStartFailure.CAMERA_UNAVAILABLE -> G3Reason.CAMERA_UNAVAILABLE
            CameraCaptureStartFailure.INTERNAL_ERROR, null -> G3Reason.INTERNAL_ERROR
        }

    /**
     * From IDLE this disposes without a result, and from STARTING or RUNNING it first finishes
     * with CANCELLED. The release below runs on every call and wipes the selected frame even after
     * OK, so take the frame before closing.
     */
    override fun close() {
        if (lifecycle.state() == CameraSessionLifecycle.State.IDLE) {
            lifecycle.dispose()
        } else if (lifecycle.state() != CameraSessionLifecycle.State.DISPOSED) {
            finish(G3Reason.CANCELLED)
            lifecycle.dispose()
        }
        // Repeats finish's cleanup so that a session closed while IDLE also releases its
        // resources.
        timeoutFuture.getAndSet(null)?.cancel(false)
        timeoutExecutor.shutdownNow()
        capture.close()
        geometry.close()
        frameObservers.forEach { observer -> runCatching { observer.close() } }
        selectedFrame?.let(ByteArrays::wipe)
        selectedFrame = null
        resultHandler = null
    }

    /**
     * Clears the field so the returned array escapes later wipes; a second call returns null.
     */
    fun takeSelectedFrame(): ByteArray? = selectedFrame.also { selectedFrame = null }

    /**
     * Quality buckets read ACCEPTABLE only for OK, the fps and face-size buckets are always
     * UNKNOWN, and qualified frames report zero unless OK.
     */
    fun resultFor(reason: G3Reason): G3CameraGeometryResult {
        val status = if (reason == G3Reason.OK) "ACCEPTABLE" else "UNKNOWN"
        return G3CameraGeometryResult(
            reason = reason,
            policyVersion = policy.policyVersion,
            geometryModelId = model.modelId,
            geometryModelSha256 = model.sha256,
            metrics = G3CaptureMetrics(
                framesSeen = framesSeen,
                framesQualified = if (reason == G3Reason.OK) qualifyingFrames else 0,
                maxFacesSeen = maxFacesSeen,
                analysisFpsBucket = "UNKNOWN",
                faceSizeBucket = "UNKNOWN",
                poseBucket = status,
                lightingBucket = status,
                blurBucket = status,
                occlusionBucket = status,
                stabilityBucket = if (reason == G3Reason.OK) "STABLE" else "INSUFFICIENT",
            ),
        )
    }

    companion object {
        private const val INTERNAL_MIN_FACE_AREA = 0.08
        private const val INTERNAL_MAX_FACE_AREA = 0.55
        private const val INTERNAL_STABLE_FRAMES = 60
    }
}
