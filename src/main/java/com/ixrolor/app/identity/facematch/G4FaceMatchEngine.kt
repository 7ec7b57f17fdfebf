/*
 * Turns one reference tensor and one to three live tensors into a local match decision. Each
 * tensor is embedded, L2-normalized in place and compared by cosine score; the median and spread
 * of the scores are then checked against the policy threshold, guard band and spread limit.
 * Embeddings are wiped in finally blocks, and the deadline is checked before every embedding,
 * through the operation token when one is given or through System.nanoTime otherwise.
 */
package com.ixrolor.app.identity.facematch

import kotlin.math.abs

internal class G4FaceMatchEngine(
    private val embeddingEngine: G4EmbeddingEngine,
    private val policy: G4FaceMatchPolicy,
) : AutoCloseable {
    override fun close() {
        embeddingEngine.close()
    }

    fun compare(
        reference: G4OwnedTensor,
        live: List<G4OwnedTensor>,
        deadlineNanos: Long,
        operation: G4OperationToken? = null,
    ): G4LocalDecision {
        // Without a production threshold no embedding is computed and the result is withheld.
        val threshold = policy.productionThreshold
            ?: return G4LocalDecision(
                reason = G4Reason.THRESHOLD_UNCALIBRATED,
                scoreBucket = G4ScoreBucket.WITHHELD,
                liveFramesUsed = 0,
                consistencyBucket = G4ConsistencyBucket.NOT_AVAILABLE,
            )
        // Only one to three live frames are accepted; any other count is reported as missing
        // capture instead of being thrown.
        if (live.isEmpty() || live.size > 3) {
            return G4LocalDecision(
                reason = G4Reason.LIVE_CAPTURE_MISSING,
                scoreBucket = G4ScoreBucket.WITHHELD,
                liveFramesUsed = 0,
                consistencyBucket = G4ConsistencyBucket.NOT_AVAILABLE,
            )
        }
        if (operation != null) {
            operation.checkActive(deadlineNanos)
        } else if (System.nanoTime() >= deadlineNanos) {
            throw G4FaceMatchException(G4Reason.TIMEOUT)
        }
        // The reference embedding is computed outside the try and wiped in the finally that
        // follows, even when a live frame throws.
        val referenceEmbedding = embeddingEngine.embed(reference.values, deadlineNanos)
        return try {
            operation?.checkActive(deadlineNanos)
            G4EmbeddingMath.normalizeInPlace(referenceEmbedding, policy.l2Epsilon)
            val scores = ArrayList<Double>()
            live.forEach { frame ->
                if (operation != null) {
                    operation.checkActive(deadlineNanos)
                } else if (System.nanoTime() >= deadlineNanos) {
                    throw G4FaceMatchException(G4Reason.TIMEOUT)
                }
                val liveEmbedding = embeddingEngine.embed(frame.values, deadlineNanos)
                try {
                    operation?.checkActive(deadlineNanos)
                    G4EmbeddingMath.normalizeInPlace(liveEmbedding, policy.l2Epsilon)
                    scores += G4EmbeddingMath.cosineNormalized(referenceEmbedding, liveEmbedding)
                } finally {
                    G4EmbeddingMath.wipe(liveEmbedding)
                }
            }
            // Every frame either adds exactly one score or throws, so scores.size equals live.size
            // here.
            if (scores.size < policy.minimumValidFrames) {
                return G4LocalDecision(
                    reason = G4Reason.INSUFFICIENT_VALID_FRAMES,
                    scoreBucket = G4ScoreBucket.WITHHELD,
                    liveFramesUsed = scores.size,
                    consistencyBucket = G4ConsistencyBucket.NOT_AVAILABLE,
                )
            }
            val sorted = scores.sorted()
            // Odd counts take the middle score and even counts average the two middle ones, e.g.
            // [0.30, 0.40] gives 0.35.
            val median = if (sorted.size % 2 == 1) sorted[sorted.size / 2]
            else (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2.0
            // Spread is checked first, so scores 0.30 and 0.50 with a spread limit of 0.1 are
            // UNSTABLE even if both pass the threshold. Next the guard band applies: with
            // threshold 0.36 and band 0.02, a median of 0.37 is borderline. Only then does the
            // median decide OK or FACE_MISMATCH.
            if (sorted.last() - sorted.first() > policy.maximumScoreSpread) {
                G4LocalDecision(
                    G4Reason.SCORE_INCONSISTENT,
                    G4ScoreBucket.BORDERLINE,
                    scores.size,
                    G4ConsistencyBucket.UNSTABLE,
                )
            } else if (abs(median - threshold) <= policy.guardBand) {
                G4LocalDecision(
                    G4Reason.SCORE_GUARD_BAND,
                    G4ScoreBucket.BORDERLINE,
                    scores.size,
                    G4ConsistencyBucket.STABLE,
                )
            } else if (median >= threshold) {
                G4LocalDecision(G4Reason.OK, G4ScoreBucket.HIGH, scores.size, G4ConsistencyBucket.STABLE)
            } else {
                G4LocalDecision(G4Reason.FACE_MISMATCH, G4ScoreBucket.LOW, scores.size, G4ConsistencyBucket.STABLE)
            }
        } finally {
            G4EmbeddingMath.wipe(referenceEmbedding)
        }
    }
}
