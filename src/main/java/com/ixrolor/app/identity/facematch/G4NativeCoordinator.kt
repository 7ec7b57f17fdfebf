package com.ixrolor.app.identity.facematch

import android.content.Context
import android.graphics.Bitmap
import java.security.SecureRandom

/**
 * Holds the G2 (passport portrait) and G3 (selected live frames) bindings of one ceremony and runs
 * the bound face-match verifier on them. Every answer, failures included, is a result, never a throw.
 */
class G4NativeCoordinator : AutoCloseable {
    private val lock = Any()
    private var g2: G4G2Binding? = null
    private var g3: G4G3Binding? = null
    private var operation: G4OperationToken? = null
    private var verifier: G4BoundNativeVerifier? = null
    @Volatile private var context: Context? = null

    /** The verifier is built on this application context, handed on by [G4NativeLifecycle]. */
    internal fun attach(context: Context) {
        // Only the application context is kept, so a cached verifier never holds an activity.
        this.context = context.applicationContext
    }

    fun bindG2(binding: G4G2Binding) {
        // The old binding is closed unless the same object is bound again, which would close the
        // binding being kept.
        synchronized(lock) { g2?.takeIf { it !== binding }?.close(); g2 = binding }
    }

    fun bindG3(binding: G4G3Binding) {
        synchronized(lock) { g3?.takeIf { it !== binding }?.close(); g3 = binding }
    }

    suspend fun boundPortraitBitmap(context: Context): Bitmap? =
        synchronized(lock) { g2 }?.decodeDisplayBitmap(context)

    fun evaluate(ceremonyId: String, deadlineNanos: Long): G4FaceMatchResult {
        val token = G4OperationToken()
        // Cancels any earlier evaluation and registers this token, so at most one runs; the
        // bindings are read under the same lock.
        val (portrait, live) = synchronized(lock) {
            operation?.cancel()
            operation = token
            g2 to g3
        }
        return try {
            // Expiry uses wall-clock time, matching the bindings' epoch-millisecond deadlines.
            val now = System.currentTimeMillis()
            if (portrait == null || portrait.ceremonyId != ceremonyId || now >= portrait.expiresAtEpochMs ||
                !portrait.passiveAuthenticationPassed
            ) throw G4FaceMatchException(G4Reason.PRECONDITION_G2_NOT_PASSED)
            if (live == null || live.ceremonyId != ceremonyId || now >= live.expiresAtEpochMs || !live.geometryPassed) {
                throw G4FaceMatchException(G4Reason.LIVE_CAPTURE_MISSING)
            }
            token.checkActive(deadlineNanos)
            val inputs = G4BoundNativeInputs(
                ceremonyId,
                token.own(portrait.payload().copyOf()),
                live.frames().map { token.own(it.copyOf()) },
                token,
            )
            val decision = verifier().verify(inputs, deadlineNanos)
            // Closed again in finally, so close must tolerate a second call.
            token.close()
            G4FaceMatchResult(
                decision.reason, decision.scoreBucket, MODEL_ID, MODEL_SHA256, RUNTIME_VERSION,
                PREPROCESSING_VERSION, POLICY_VERSION, decision.liveFramesUsed, decision.consistencyBucket,
                cpuReferenceUsed = false, cleanupCompleted = true,
            )
        } catch (failure: G4FaceMatchException) {
            // Every Exception and OutOfMemoryError becomes a result; other Throwables still
            // propagate.
            result(failure.reason)
        } catch (_: OutOfMemoryError) {
            result(G4Reason.MEMORY_LIMIT)
        } catch (_: Exception) {
            result(G4Reason.INTERNAL_ERROR)
        } finally {
            token.close()
            // Clears the slot only if no newer evaluation has replaced this token.
            synchronized(lock) { if (operation === token) operation = null }
        }
    }

    /**
     * Built once and reused; without an attached context it throws RUNTIME_UNAVAILABLE, which
     * evaluate turns into a result.
     */
    private fun verifier(): G4BoundNativeVerifier = synchronized(lock) {
        verifier ?: G4EvaluationVerifierFactory.create(
            context ?: throw G4FaceMatchException(G4Reason.RUNTIME_UNAVAILABLE),
        ).also { verifier = it }
    }

    /** Cancels a running evaluation and closes (wipes) both bindings. */
    fun invalidateAndCancel() {
        synchronized(lock) {
            operation?.cancel()
            operation = null
            g2?.close(); g2 = null
            g3?.close(); g3 = null
        }
    }

    override fun close() {
        invalidateAndCancel()
        // Dropping the verifier makes the next evaluate build a new one from the stored context.
        synchronized(lock) { verifier = null }
    }

    companion object {
        private const val MODEL_ID = G4OrtEmbeddingEngine.MODEL_ID
        private const val MODEL_SHA256 = G4OrtEmbeddingEngine.MODEL_SHA256
        private const val RUNTIME_VERSION = "onnxruntime-1.20.0"
        private const val PREPROCESSING_VERSION = G4FaceGeometryAdapter.VERSION
        private const val POLICY_VERSION = G4ModelPolicyEvaluator.SCHEMA_VERSION
        /**
         * A byte of -1 formats as ff, since Formatter treats a negative Byte as unsigned.
         */
        private val random = SecureRandom()

        /** A result that carries only the reason: no score, no frames used. */
        fun result(reason: G4Reason): G4FaceMatchResult = G4FaceMatchResult(
            reason, G4ScoreBucket.WITHHELD, MODEL_ID, MODEL_SHA256, RUNTIME_VERSION, PREPROCESSING_VERSION,
            POLICY_VERSION, 0, G4ConsistencyBucket.NOT_AVAILABLE, cpuReferenceUsed = false, cleanupCompleted = true,
        )

        /** 128 random bits as 32 lowercase hex characters. */
        fun newBindingNonce(): String =
            ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    }
}
