package com.ixrolor.app.identity.liveness

import java.security.MessageDigest

/**
 * Fuses the capture signals bound after a G3 capture with the passive PAD, under the approval of
 * the active signed policy. Without a policy manager nothing is approved. A binding is used once.
 */
class G5NativeCoordinator(
    private val policy: G5SignedPolicyManager? = null,
    private val nowNanos: () -> Long = System::nanoTime,
) : AutoCloseable {
    /**
     * Binding, shared camera signals and passive PAD result, held together until one evaluation
     * takes them.
     */
    private class Bound(val binding: G5G3Binding, val signals: G5SharedCameraSignals, val passivePad: G5Component)

    private var bound: Bound? = null
    // Bumped by every invalidation, so an evaluation that overlaps one answers CANCELLED.
    private var generation = 0L
    private var cancelled = false
    private var closed = false

    /** A new binding replaces the previous one and lifts an earlier cancellation. */
    @Synchronized
    fun bindEvaluation(binding: G5G3Binding, signals: G5SharedCameraSignals, passivePad: G5Component) {
        // After close, new bindings are ignored.
        if (closed) return
        bound = Bound(binding, signals, passivePad)
        cancelled = false
    }

    fun evaluate(ceremonyId: String, deadlineNanos: Long): G5Result {
        val startedGeneration: Long
        val taken: Bound?
        synchronized(this) {
            if (closed || cancelled) return result(G5Reason.CANCELLED, ceremonyId)
            startedGeneration = generation
            val current = bound
            // An expired binding is dropped even when its ceremony doesn't match.
            if (current != null && nowNanos() >= current.binding.expiresAtNanos) bound = null
            // Only a binding of this ceremony is taken; another ceremony's binding stays in place.
            taken = bound?.takeIf { it.binding.ceremonyId == ceremonyId }
            // Taking clears the slot, so a second evaluation of the same ceremony answers
            // LIVE_CAPTURE_MISSING.
            if (taken != null) bound = null
        }
        // The deadline is checked after taking, so a timed-out call still uses up the binding.
        if (nowNanos() >= deadlineNanos) return result(G5Reason.TIMEOUT, ceremonyId)
        if (taken == null || !taken.binding.geometryPassed) return result(G5Reason.LIVE_CAPTURE_MISSING, ceremonyId)
        // Without a policy manager, or with an approval that isn't production-approved, approval
        // is null and the answer is MODEL_VERSION_UNAPPROVED.
        val approval = policy?.activeApproval()?.takeIf { it.productionApproved }
        val signals = taken.signals
        val components = listOf(signals.continuity, signals.integrity, taken.passivePad)
        // Order sets precedence: an unapproved model wins over every signal, CANCELLED over ERROR,
        // ERROR over FAIL. OK needs all three components PASS and rPPG SIGNAL_PRESENT.
        val reason = when {
            approval == null -> G5Reason.MODEL_VERSION_UNAPPROVED
            taken.passivePad == G5Component.UNSUPPORTED -> G5Reason.PASSIVE_PAD_UNSUPPORTED
            G5Component.CANCELLED in components -> G5Reason.CANCELLED
            G5Component.ERROR in components || signals.rppg == G5Signal.ERROR -> G5Reason.INTERNAL_ERROR
            G5Component.FAIL in components -> G5Reason.SIGNAL_FAILED
            components.all { it == G5Component.PASS } && signals.rppg == G5Signal.SIGNAL_PRESENT -> G5Reason.OK
            else -> G5Reason.SIGNAL_INCONCLUSIVE
        }
        synchronized(this) {
            // The fusion runs outside the lock, so an invalidation or close during it turns the
            // answer into CANCELLED.
            if (closed || generation != startedGeneration) return result(G5Reason.CANCELLED, ceremonyId)
        }
        // Only a result that passed the generation check carries signals, policy versions and the
        // nonce digest.
        return result(reason, ceremonyId).copy(
            captureContinuity = signals.continuity,
            captureIntegrity = signals.integrity,
            rppg = signals.rppg,
            passivePad = taken.passivePad,
            passivePadBucket = signals.quality,
            signalPolicyVersion = approval?.signalVersion ?: UNAPPROVED,
            challengePolicyVersion = approval?.challengeVersion ?: UNAPPROVED,
            fusionPolicyVersion = approval?.fusionVersion ?: UNAPPROVED,
            overallPolicyVersion = approval?.overallVersion ?: UNAPPROVED,
            bindingDigest = digest(ceremonyId, taken.binding.bindingNonce, approval?.overallVersion ?: UNAPPROVED),
        )
    }

    /** Drops the binding and cancels a running evaluation; later ones answer CANCELLED until a new binding. */
    @Synchronized
    fun invalidateAndCancel() {
        bound = null
        generation += 1
        cancelled = true
    }

    @Synchronized
    override fun close() {
        // Later binds are then ignored and evaluations answer CANCELLED for good.
        invalidateAndCancel()
        closed = true
    }

    companion object {
        private const val ENGINE_VERSION = "g5-engineering-fusion-v1"
        private const val RUNTIME_VERSION = "android_cpu"
        private const val UNAPPROVED = "unapproved"

        /** A result with nothing evaluated, for answers given without running the fusion. */
        fun result(reason: G5Reason, ceremonyId: String? = null): G5Result = G5Result(
            reason = reason,
            captureContinuity = G5Component.NOT_RUN,
            captureIntegrity = G5Component.NOT_RUN,
            rppg = G5Signal.NOT_RUN,
            passivePad = G5Component.NOT_RUN,
            passivePadBucket = G5Quality.NONE,
            activeUsed = false,
            active = G5Component.NOT_RUN,
            engineVersion = ENGINE_VERSION,
            modelSha256 = null,
            runtimeVersion = RUNTIME_VERSION,
            signalPolicyVersion = UNAPPROVED,
            challengePolicyVersion = UNAPPROVED,
            fusionPolicyVersion = UNAPPROVED,
            overallPolicyVersion = UNAPPROVED,
            challengeId = null,
            bindingDigest = digest(ceremonyId.orEmpty()),
            cleanupCompleted = true,
        )

        // Fields are joined with NUL, as G5ChallengeVerifier does, so adjacent values cannot shift.
        private fun digest(vararg fields: String) = MessageDigest.getInstance("SHA-256")
            .digest(fields.joinToString("\u0000").toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
