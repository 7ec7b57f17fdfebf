/*
 * Records the result of a liveness check: per-component states, version labels, challenge id and
 * binding digest. The init block throws IllegalArgumentException on any rule breach, so toWireMap
 * only ever sees consistent values.
 */
package com.ixrolor.app.identity.liveness

data class G5Result(
    val reason: G5Reason,
    val captureContinuity: G5Component,
    val captureIntegrity: G5Component,
    val rppg: G5Signal,
    val passivePad: G5Component,
    val passivePadBucket: G5Quality,
    val activeUsed: Boolean,
    val active: G5Component,
    val engineVersion: String,
    val modelSha256: String?,
    val runtimeVersion: String,
    val signalPolicyVersion: String,
    val challengePolicyVersion: String,
    val fusionPolicyVersion: String,
    val overallPolicyVersion: String,
    val challengeId: String?,
    val bindingDigest: String,
    val cleanupCompleted: Boolean,
) {
    init {
        // Each version label, including the four policy labels checked next, must be non-blank and
        // at most 64 characters.
        require(engineVersion.isNotBlank() && engineVersion.length <= 64)
        require(runtimeVersion.isNotBlank() && runtimeVersion.length <= 64)
        require(listOf(signalPolicyVersion, challengePolicyVersion, fusionPolicyVersion, overallPolicyVersion)
            .all { it.isNotBlank() && it.length <= 64 })
        // The model hash may be absent, but if present it must be exactly 64 lowercase hex
        // characters, so an uppercase hash fails.
        require(modelSha256 == null || SHA256.matches(modelSha256))
        require(challengeId == null || challengeId.length in 16..128)
        require(SHA256.matches(bindingDigest))
        // These two rules tie the active fields together: using the active step needs a challenge
        // id, and not using it forces active to NOT_RUN.
        require(!activeUsed || challengeId != null)
        require(activeUsed || active == G5Component.NOT_RUN)
        // An OK reason is rejected unless cleanup completed, while any other reason allows either
        // value.
        require(reason != G5Reason.OK || cleanupCompleted)
    }

    /**
     * The null model hash and null challenge id stay in the map as null entries, and outcome is
     * taken from the reason.
     */
    fun toWireMap(): Map<String, Any?> = mapOf(
        "contract_version" to CONTRACT_VERSION,
        "outcome" to reason.outcome.name,
        "reason_code" to reason.wireValue,
        "capture_continuity" to captureContinuity.name,
        "capture_integrity" to captureIntegrity.name,
        "rppg_state" to rppg.name,
        "passive_pad" to passivePad.name,
        "passive_pad_bucket" to passivePadBucket.name,
        "active_used" to activeUsed,
        "active_outcome" to active.name,
        "engine_version" to engineVersion,
        "model_sha256" to modelSha256,
        "runtime_version" to runtimeVersion,
        "signal_policy_version" to signalPolicyVersion,
        "challenge_policy_version" to challengePolicyVersion,
        "fusion_policy_version" to fusionPolicyVersion,
        "overall_policy_version" to overallPolicyVersion,
        "challenge_id" to challengeId,
        "binding_digest" to bindingDigest,
        "cleanup_completed" to cleanupCompleted,
    )

    companion object {
        const val CONTRACT_VERSION = "1.0"
        private val SHA256 = Regex("^[a-f0-9]{64}$")
    }
}
