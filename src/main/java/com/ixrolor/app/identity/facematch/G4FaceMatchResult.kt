/*
 * Records the outcome of one face match together with the model, runtime, preprocessing and policy
 * identifiers behind it, and validates those fields when it is built. toWireMap flattens it into a
 * fixed set of keys stamped with the contract version. The map carries the reason and its outcome,
 * score and consistency buckets, and flags, but never a numeric score.
 */
package com.ixrolor.app.identity.facematch

data class G4FaceMatchResult(
    val reason: G4Reason,
    val scoreBucket: G4ScoreBucket,
    val modelId: String,
    val modelSha256: String,
    val runtimeVersion: String,
    val preprocessingVersion: String,
    val policyVersion: String,
    val liveFramesUsed: Int,
    val consistencyBucket: G4ConsistencyBucket,
    val cpuReferenceUsed: Boolean,
    val cleanupCompleted: Boolean,
) {
    init {
        require(!modelId.isBlank() && modelId.length <= 96)
        require(SHA256.matches(modelSha256))
        require(!runtimeVersion.isBlank() && runtimeVersion.length <= 32)
        require(!preprocessingVersion.isBlank() && preprocessingVersion.length <= 64)
        require(!policyVersion.isBlank() && policyVersion.length <= 64)
        require(liveFramesUsed in 0..3)
        // An OK reason is accepted only when cleanup completed, while any other reason may carry
        // either cleanup flag.
        require(reason != G4Reason.OK || cleanupCompleted)
    }

    /** Closed wire view. It contains no raw score. */
    fun toWireMap(): Map<String, Any> = mapOf(
        "contract_version" to CONTRACT_VERSION,
        "outcome" to reason.outcome.wireValue,
        "reason" to reason.wireValue,
        "score_bucket" to scoreBucket.wireValue,
        "model_id" to modelId,
        "model_sha256" to modelSha256,
        "runtime_version" to runtimeVersion,
        "preprocessing_version" to preprocessingVersion,
        "policy_version" to policyVersion,
        "live_frames_used" to liveFramesUsed,
        "consistency_bucket" to consistencyBucket.wireValue,
        "cpu_reference_used" to cpuReferenceUsed,
        "cleanup_completed" to cleanupCompleted,
    )

    companion object {
        const val CONTRACT_VERSION = "1.0"
        // Matches exactly 64 lowercase hex digits, so an uppercase digest fails the check in init.
        private val SHA256 = Regex("^[a-f0-9]{64}$")
    }
}
