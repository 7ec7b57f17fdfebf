/*
 * Connects a Flutter method channel to native identity work: NFC passport reads, front-camera
 * selfie capture, and two evaluation coordinators, G4 and G5, that run on background executors.
 * onCall dispatches each call by method name. G4 and G5 evaluations run on their own single-thread
 * executors and answer through one-shot pending-reply holders, so a cancel racing a finish cannot
 * answer the same Dart result twice. register must run before any call, because it sets the
 * application context, the weak activity reference and both coordinators; unregister releases
 * them, answers outstanding replies and clears the secure-window flag.
 */
package com.ixrolor.app.identity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.Log
import android.view.WindowManager

import androidx.lifecycle.LifecycleOwner

import memory.ByteArrays

import com.ixrolor.app.identity.camera.CameraGeometryCoordinator
import com.ixrolor.app.identity.camera.G3CameraOverlay
import com.ixrolor.app.identity.camera.G3Reason
import com.ixrolor.app.identity.camera.GeometryModelApproval
import com.ixrolor.app.identity.facematch.G4G3Binding
import com.ixrolor.app.identity.facematch.G4NativeCoordinator
import com.ixrolor.app.identity.facematch.G4NativeLifecycle
import com.ixrolor.app.identity.facematch.G4Reason
import com.ixrolor.app.identity.liveness.G5EngineeringPassivePad
import com.ixrolor.app.identity.liveness.G5G3Binding
import com.ixrolor.app.identity.liveness.G5NativeCoordinator
import com.ixrolor.app.identity.liveness.G5NativeLifecycle
import com.ixrolor.app.identity.liveness.G5Reason
import com.ixrolor.app.identity.liveness.G5SharedCameraConsumer
import com.ixrolor.app.identity.passport.EvaluationPassportReader
import com.ixrolor.app.identity.passport.PassportReadResult

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

object IxrolorScannerBridge {
    private const val TAG = "IxrolorScannerBridge"
    private const val CHANNEL = "com.ixrolor.app/identity_scanner"
    private const val ERR_NO_NFC = "NFC_UNAVAILABLE"
    private const val ERR_BAD_ARGS = "BAD_MRZ_KEY"
    private const val ERR_NOT_WIRED = "SCANNER_NOT_WIRED"
    private const val CAMERA_PERMISSION_REQUEST = 29747
    private const val NFC_READ_TIMEOUT_MS = 20_000L
    /**
     * Budgets in nanoseconds, added to System.nanoTime() to form an absolute deadline:
     * 10_000_000_000 ns is 10 s for G4 and 12_000_000_000 ns is 12 s for G5.
     */
    private const val G4_EVALUATION_TIMEOUT_NANOS = 10_000_000_000L
    private const val G5_EVALUATION_TIMEOUT_NANOS = 12_000_000_000L

    @Volatile private var activeG3: CameraGeometryCoordinator? = null
    @Volatile private var activeG3Overlay: G3CameraOverlay? = null
    @Volatile private var appContext: Context? = null
    @Volatile private var activePassport: EvaluationPassportReader? = null
    /**
     * Readable inside the module, but only register and unregister in this object replace it.
     */
    @Volatile internal var g4Coordinator: G4NativeCoordinator? = null
        private set
    @Volatile private var g5Coordinator: G5NativeCoordinator? = null
    @Volatile private var evaluationCeremonyId: String? = null
    private var activityRef = WeakReference<Activity?>(null)
    /**
     * Holds the original call and result while the camera permission dialog is open.
     * onRequestPermissionsResult resumes or rejects it, and unregister rejects it with
     * G3_APP_BACKGROUNDED.
     */
    private var pendingCameraPermission: Pair<MethodCall, MethodChannel.Result>? = null
    private var g4Lifecycle: G4NativeLifecycle? = null
    private var g5Lifecycle: G5NativeLifecycle? = null
    /**
     * The single reply awaiting each evaluation kind, read and written under synchronized(this). A
     * new evaluate answers the previous holder with CANCELLED before taking its place.
     */
    private var pendingG4: PendingG4Reply? = null
    private var pendingG5: PendingG5Reply? = null

    /**
     * Ensures a channel result is answered at most once. compareAndSet lets only the first
     * complete through, and later calls from a cancel, a finish or a rejected submit are dropped
     * without effect.
     */
    class PendingG4Reply(private val result: MethodChannel.Result) {
        private val completed = AtomicBoolean(false)
        fun complete(value: Map<String, Any?>) {
            if (completed.compareAndSet(false, true)) result.success(value)
        }
    }

    /**
     * Same one-shot guard as PendingG4Reply, used for G5 replies.
     */
    class PendingG5Reply(private val result: MethodChannel.Result) {
        private val completed = AtomicBoolean(false)
        fun complete(value: Map<String, Any?>) {
            if (completed.compareAndSet(false, true)) result.success(value)
        }
    }

    /**
     * Each single-thread executor runs one evaluation at a time, in submit order. Daemon threads
     * do not keep the process alive. register rebuilds these executors after unregister's
     * shutdownNow.
     */
    private var g4Executor: ExecutorService = Executors.newSingleThreadExecutor {
        Thread(it, "scanner-g4-native").apply { isDaemon = true }
    }
    private var g5Executor: ExecutorService = Executors.newSingleThreadExecutor {
        Thread(it, "scanner-g5-native").apply { isDaemon = true }
    }

    /**
     * Each registration first unregisters the previous one, closing its coordinators and
     * observers, then replaces both coordinators. The executors are rebuilt when unregister shut
     * them down.
     */
    fun register(flutterEngine: FlutterEngine, activity: Activity) {
        // Unregistering first means a repeated register releases the old coordinators, answers
        // pending replies and rejects a pending permission request before any new state is
        // installed.
        unregister()
        appContext = activity.applicationContext
        activityRef = WeakReference(activity)
        // Lifecycle observers are attached only when the activity is a LifecycleOwner. Without
        // them, this object cancels evaluations only through cancel calls, the sensitive-mode
        // calls or unregister.
        val owner = activity as? LifecycleOwner
        val g4 = G4NativeCoordinator()
        g4Coordinator = g4
        val g5 = G5NativeCoordinator()
        g5Coordinator = g5
        // A shut-down executor rejects every submit, so it must be replaced before evaluateG4 or
        // evaluateG5 can schedule work. An executor that is still live is kept as it is.
        if (g4Executor.isShutdown) {
            g4Executor = Executors.newSingleThreadExecutor {
                Thread(it, "scanner-g4-native").apply { isDaemon = true }
            }
        }
        if (g5Executor.isShutdown) {
            g5Executor = Executors.newSingleThreadExecutor {
                Thread(it, "scanner-g5-native").apply { isDaemon = true }
            }
        }
        if (owner != null) {
            // The callback lets the lifecycle observer cancel an in-flight G4 evaluation and
            // answer its pending reply with CANCELLED.
            g4Lifecycle = G4NativeLifecycle(activity.applicationContext, owner, g4) {
                cancelG4Operation()
            }
            g5Lifecycle = G5NativeLifecycle(activity.applicationContext, owner, g5) {
                cancelG5Operation()
            }
        }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler(::onCall)
        Log.i(TAG, "identity_scanner channel registered (read path not wired yet)")
    }

    fun unregister() {
        // Within each kind, the coordinator is closed and nulled before cancelG5Operation or
        // cancelG4Operation runs. The cancel therefore finds no coordinator to invalidate and only
        // answers the pending reply with CANCELLED.
        g5Lifecycle?.close()
        g5Lifecycle = null
        g5Coordinator?.close()
        g5Coordinator = null
        cancelG5Operation()
        // shutdownNow drops queued tasks, and a dropped task never completes its reply. Every
        // reply it could have held has already been answered, either at replacement or by the
        // cancel above.
        g5Executor.shutdownNow()
        g4Lifecycle?.close()
        g4Lifecycle = null
        g4Coordinator?.close()
        g4Coordinator = null
        cancelG4Operation()
        g4Executor.shutdownNow()
        activeG3?.close()
        activeG3 = null
        activeG3Overlay?.close()
        activeG3Overlay = null
        activePassport?.cancel()
        activePassport = null
        evaluationCeremonyId = null
        // Rejecting an open permission request keeps the Dart caller from waiting forever.
        pendingCameraPermission?.second?.error("G3_APP_BACKGROUNDED", "Camera permission flow was interrupted.", null)
        pendingCameraPermission = null
        // Clears FLAG_SECURE while the activity is still reachable, before the weak reference is
        // dropped.
        activityRef.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        activityRef.clear()
        appContext = null
    }

    /**
     * Answers result directly or through a helper; unknown method names get notImplemented.
     */
    private fun onCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isAvailable" -> result.success(hasNfc())
            "readChip" -> readChip(call, result)
            "cancelPassportRead" -> {
                activePassport?.cancel()
                activePassport = null
                result.success(null)
            }
            "captureSelfie" -> captureSelfie(call, result)
            "cancelCapture" -> {
                activeG3?.close()
                activeG3 = null
                activeG3Overlay?.close()
                activeG3Overlay = null
                result.success(null)
            }
            "evaluateG4" -> evaluateG4(call, result)
            "cancelG4" -> {
                cancelG4Operation()
                result.success(null)
            }
            "evaluateG5" -> evaluateG5(call, result)
            "cancelG5" -> {
                cancelG5Operation()
                result.success(null)
            }
            "enterSensitiveMode" -> setSensitiveMode(true, result)
            "exitSensitiveMode" -> {
                cancelG4Operation()
                cancelG5Operation()
                setSensitiveMode(false, result)
            }
            "backgroundSensitiveMode" -> {
                cancelG4Operation()
                cancelG5Operation()
                setSensitiveMode(true, result)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Reports G3_FRONT_CAMERA_MISSING when there is no application context or no front camera.
     * Otherwise it answers G3_LANDMARK_MODEL_UNAVAILABLE, and no path here opens the camera.
     */
    private fun captureSelfie(call: MethodCall, result: MethodChannel.Result) {
        val context = appContext ?: return result.error("G3_FRONT_CAMERA_MISSING", "A front camera is required.", null)
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return result.error("G3_FRONT_CAMERA_MISSING", "A front camera is required.", null)
        }

        return result.error("G3_LANDMARK_MODEL_UNAVAILABLE", "The internal geometry verifier is disabled in this build.", null)
    }

    /**
     * Closes the capture coordinator and its overlay and clears both fields, the same steps as the
     * cancelCapture branch.
     */
    private fun releaseG3Capture() {
        activeG3?.close()
        activeG3 = null
        activeG3Overlay?.close()
        activeG3Overlay = null
    }

    /**
     * Invalidates the coordinator, takes and clears pendingG5 under the lock, then completes that
     * reply outside the lock. If the executor later finishes, finishG5Reply sees the slot no
     * longer matches, and the holder ignores the second complete.
     */
    private fun cancelG5Operation() {
        g5Coordinator?.invalidateAndCancel()
        val active: PendingG5Reply?
        synchronized(this) {
            active = pendingG5
            pendingG5 = null
        }
        active?.complete(G5NativeCoordinator.result(G5Reason.CANCELLED).toWireMap())
    }

    /**
     * A missing or blank ceremonyId, or a missing coordinator, is answered at once with
     * INTERNAL_ERROR. Otherwise the answer arrives later from the executor.
     */
    private fun evaluateG5(call: MethodCall, result: MethodChannel.Result) {
        val ceremonyId = call.argument<String>("ceremonyId")
        if (ceremonyId.isNullOrBlank()) {
            return result.success(G5NativeCoordinator.result(G5Reason.INTERNAL_ERROR).toWireMap())
        }
        val coordinator = g5Coordinator ?: return result.success(
            G5NativeCoordinator.result(G5Reason.INTERNAL_ERROR, ceremonyId).toWireMap(),
        )
        val pendingReply = PendingG5Reply(result)
        // An older evaluation still waiting is answered with CANCELLED here. Its executor task may
        // still run, but that later complete is ignored.
        synchronized(this) {
            pendingG5?.complete(G5NativeCoordinator.result(G5Reason.CANCELLED).toWireMap())
            pendingG5 = pendingReply
        }
        try {
            g5Executor.execute {
                runG5Evaluation(coordinator, ceremonyId, pendingReply)
            }
        } catch (_: RejectedExecutionException) {
            synchronized(this) { if (pendingG5 === pendingReply) pendingG5 = null }
            pendingReply.complete(G5NativeCoordinator.result(G5Reason.INTERNAL_ERROR, ceremonyId).toWireMap())
        }
    }

    private fun runG5Evaluation(
        coordinator: G5NativeCoordinator,
        ceremonyId: String,
        reply: PendingG5Reply,
    ) {
        // Blocks the executor thread until evaluate returns. For example, nanoTime() =
        // 5_000_000_000 gives a deadline of 17_000_000_000.
        val response = coordinator.evaluate(ceremonyId, System.nanoTime() + G5_EVALUATION_TIMEOUT_NANOS).toWireMap()
        // Replies on the UI thread while the activity is reachable. Because runOnUiThread returns
        // Unit, the elvis branch runs only when the weak reference is empty, and then the reply
        // completes on the executor thread.
        activityRef.get()?.runOnUiThread {
            finishG5Reply(reply, response)
        } ?: reply.complete(response)
    }

    private fun finishG5Reply(reply: PendingG5Reply, value: Map<String, Any?>) {
        // Clears the slot only if it still holds this reply, so a newer evaluation started in the
        // meantime keeps its place.
        synchronized(this) { if (pendingG5 === reply) pendingG5 = null }
        reply.complete(value)
    }

    /**
     * Same cancel pattern as cancelG5Operation, applied to the G4 coordinator and pendingG4.
     */
    private fun cancelG4Operation() {
        g4Coordinator?.invalidateAndCancel()
        val active: PendingG4Reply?
        synchronized(this) {
            active = pendingG4
            pendingG4 = null
        }
        active?.complete(G4NativeCoordinator.result(G4Reason.CANCELLED).toWireMap())
    }

    /**
     * Follows the same flow as evaluateG5, with different reasons: a missing coordinator or a
     * rejected submit answers RUNTIME_UNAVAILABLE, and a blank ceremonyId answers INTERNAL_ERROR.
     */
    private fun evaluateG4(call: MethodCall, result: MethodChannel.Result) {
        val ceremonyId = call.argument<String>("ceremonyId")
        if (ceremonyId.isNullOrBlank()) {
            return result.success(G4NativeCoordinator.result(G4Reason.INTERNAL_ERROR).toWireMap())
        }
        val coordinator = g4Coordinator ?: return result.success(
            G4NativeCoordinator.result(G4Reason.RUNTIME_UNAVAILABLE).toWireMap(),
        )
        val pendingReply = PendingG4Reply(result)
        synchronized(this) {
            pendingG4?.complete(G4NativeCoordinator.result(G4Reason.CANCELLED).toWireMap())
            pendingG4 = pendingReply
        }
        try {
            g4Executor.execute {
                runG4Evaluation(coordinator, ceremonyId, pendingReply)
            }
        } catch (_: RejectedExecutionException) {
            synchronized(this) { if (pendingG4 === pendingReply) pendingG4 = null }
            pendingReply.complete(G4NativeCoordinator.result(G4Reason.RUNTIME_UNAVAILABLE).toWireMap())
        }
    }

    private fun runG4Evaluation(
        coordinator: G4NativeCoordinator,
        ceremonyId: String,
        reply: PendingG4Reply,
    ) {
        // Uses the same absolute-deadline scheme with the 10 s G4 budget.
        val response = coordinator.evaluate(ceremonyId, System.nanoTime() + G4_EVALUATION_TIMEOUT_NANOS).toWireMap()
        activityRef.get()?.runOnUiThread {
            finishG4Reply(reply, response)
        } ?: reply.complete(response)
    }

    private fun finishG4Reply(reply: PendingG4Reply, value: Map<String, Any?>) {
        synchronized(this) { if (pendingG4 === reply) pendingG4 = null }
        reply.complete(value)
    }

    /**
     * Rejects with G3_ACTIVITY_UNAVAILABLE when the activity is gone or finishing. Otherwise the
     * flag change and the success reply both run on the UI thread, so Dart hears back only after
     * the flag is applied.
     */
    private fun setSensitiveMode(enabled: Boolean, result: MethodChannel.Result) {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            return result.error("G3_ACTIVITY_UNAVAILABLE", "Scanner window is unavailable.", null)
        }
        activity.runOnUiThread {
            if (enabled) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            result.success(null)
        }
    }

    /**
     * Returns null when no G4 coordinator is registered; otherwise it delegates to
     * boundPortraitBitmap.
     */
    private suspend fun portraitBitmap(context: Context): Bitmap? {
        val coordinator = g4Coordinator ?: return null
        return coordinator.boundPortraitBitmap(context)
    }

    /**
     * Returns false for other request codes so the host can route them elsewhere. For this code it
     * returns true even when nothing is pending, and clearing the pending entry first makes a
     * repeated callback a no-op.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != CAMERA_PERMISSION_REQUEST) return false
        val pending = pendingCameraPermission
        pendingCameraPermission = null
        if (pending == null) return true
        val result = pending.second

        // Grant requires a CAMERA entry paired with PERMISSION_GRANTED at the same index.
        // getOrNull covers a grantResults array shorter than permissions, and empty arrays from an
        // interrupted dialog count as denied.
        val granted = permissions.indices.any {
            permissions[it] == Manifest.permission.CAMERA &&
                grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED
        }
        // On grant, the original call is replayed through captureSelfie.
        if (granted) captureSelfie(pending.first, result) else result.error(
            "G3_CAMERA_PERMISSION_DENIED",
            "Camera permission is required for internal geometry testing.",
            null,
        )
        return true
    }

    /**
     * Checks in order: NFC hardware, answering NFC_UNAVAILABLE if absent; then all three MRZ key
     * fields must be present and non-blank, or it answers BAD_MRZ_KEY. Passing both checks still
     * answers SCANNER_NOT_WIRED.
     */
    private fun readChip(call: MethodCall, result: MethodChannel.Result) {
        if (!hasNfc()) return result.error(ERR_NO_NFC, "This device has no NFC hardware.", null)
        val documentNumber = call.argument<String>("documentNumber")
        val dateOfBirth = call.argument<String>("dateOfBirth")
        val dateOfExpiry = call.argument<String>("dateOfExpiry")
        if (documentNumber == null || documentNumber.isBlank() ||
            dateOfBirth == null || dateOfBirth.isBlank() ||
            dateOfExpiry == null || dateOfExpiry.isBlank()
        ) return result.error(ERR_BAD_ARGS, "Incomplete MRZ key.", null)
        return result.error(ERR_NOT_WIRED, "The evaluation passport reader is disabled.", null)
    }

    /**
     * Binds the G2 data to the G4 coordinator only when the read passed evaluation and carries a
     * binding. The finally block clears activePassport even if binding or the reply throws.
     */
    private fun onPassportRead(result: MethodChannel.Result, value: PassportReadResult) {
        try {
            if (value.passedForEvaluation) {
                value.g2Binding?.let { g4Coordinator?.bindG2(it) }
            }
            result.success(value.toWireMap())
        } finally {
            activePassport = null
        }
    }

    /**
     * Finishes the shared camera consumer and the pad before anything else, so signals and motion
     * are collected for every reason. A frame is taken only when the reason is G3Reason.OK.
     */
    private fun onSelfieReason(
        consumer: G5SharedCameraConsumer,
        pad: G5EngineeringPassivePad,
        coordinator: CameraGeometryCoordinator,
        ceremonyId: String,
        activity: Activity,
        result: MethodChannel.Result,
        reason: G3Reason,
    ) {
        val signals = consumer.finish()
        val motion = pad.finish()
        val selectedFrame = if (reason == G3Reason.OK) coordinator.takeSelectedFrame() else null
        val response = coordinator.resultFor(reason).toWireMap().toMutableMap()
        // Both bindings carry the same ceremonyId but separate nonces, and each expires after two
        // minutes. G4 uses wall-clock milliseconds plus 120_000, while G5 uses monotonic nanoTime
        // plus 120_000_000_000.
        if (selectedFrame != null) {
            g4Coordinator?.bindG3(
                G4G3Binding(
                    ceremonyId,
                    G4NativeCoordinator.newBindingNonce(),
                    System.currentTimeMillis() + 120_000L,
                    true,
                    listOf(selectedFrame),
                ),
            )
            g5Coordinator?.bindEvaluation(
                G5G3Binding(
                    ceremonyId,
                    G4NativeCoordinator.newBindingNonce(),
                    System.nanoTime() + 120_000_000_000L,
                    true,
                ),
                signals,
                motion,
            )
        }
        response["ceremony_id"] = ceremonyId
        response["native_biometric_ownership"] = true
        // The reply and the cleanup both happen on the UI thread.
        activity.runOnUiThread {
            finishCapture(result, response, selectedFrame, consumer, pad)
        }
    }

    private fun finishCapture(
        result: MethodChannel.Result,
        value: Map<String, Any?>,
        frame: ByteArray?,
        consumer: G5SharedCameraConsumer,
        pad: G5EngineeringPassivePad,
    ) {
        // The finally block wipes the frame bytes and releases the consumer, the pad and the
        // overlay even if result.success throws.
        try {
            result.success(value)
        } finally {
            frame?.let(ByteArrays::wipe)
            consumer.close()
            pad.close()
            activeG3Overlay?.close()
            activeG3Overlay = null
            activeG3 = null
        }
    }

    /**
     * Builds an approval record from fixed values: a model name, a SHA-256 hex digest, a byte
     * size, library identifiers and four flags. hashAsset enforces the same byte size.
     */
    private fun internalModelApproval() = GeometryModelApproval(
        "mediapipe-face-landmarker-float16-v1-internal-test",
        "64184e229b263107bc2b804c6625db1341ff2bb731874b0bcc2fe6544e0bc9ff",
        3_758_596L,
        "com.google.mediapipe:tasks-vision:0.10.35",
        "MediaPipeTasksVision:0.10.35",
        false,
        false,
        true,
        false,
    )

    /**
     * 18 random bytes become 36 lowercase hex characters, so each id is "eval_" plus 36
     * characters, 41 in all. Java's formatter prints a negative Byte as its unsigned value, for
     * example -1 as "ff".
     */
    private fun newEvaluationCeremonyId(): String {
        val bytes = ByteArray(18)
        SecureRandom().nextBytes(bytes)
        return "eval_" + bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns false before register and after unregister, because appContext is null then.
     * Otherwise it reports whether NFC hardware exists, not whether NFC is switched on.
     */
    private fun hasNfc(): Boolean {
        val context = appContext ?: return false
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
    }

    /**
     * Streams the asset through SHA-256 in 32 KiB chunks and throws "oversized model" as soon as
     * the running total passes 3,758,596 bytes, so an oversized asset is never read to the end.
     */
    private fun hashAsset(context: Context, path: String): String {
        val digest = java.security.MessageDigest.getInstance("SHA-256")
        val totalBytes = context.assets.open(path).use { input ->
            val buffer = ByteArray(32_768)
            var total = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                total += read
                if (total > 3_758_596L) error("oversized model")
                digest.update(buffer, 0, read)
            }
            ByteArrays.wipe(buffer)
            total
        }
        // The exact-size check also rejects a short asset with IllegalStateException. The returned
        // digest is 32 bytes, printed as 64 lowercase hex characters.
        check(totalBytes == 3_758_596L)
        val bytes = digest.digest()
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
