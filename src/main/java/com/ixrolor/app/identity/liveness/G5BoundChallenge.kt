/*
 * Holds one liveness challenge tied to a ceremony, user and device. Its constructor rejects
 * malformed lengths, timestamps, attempt numbers and action lists, so later code can rely on these
 * values.
 */
package com.ixrolor.app.identity.liveness

internal data class G5BoundChallenge(
    val challengeId: String,
    val ceremonyId: String,
    val userBinding: String,
    val deviceBinding: String,
    val bindingNonce: String,
    val issuedAtEpochMs: Long,
    val expiresAtEpochMs: Long,
    val attemptNumber: Int,
    val actions: List<G5Action>,
    val policyVersion: String,
    val trustedIssuer: Boolean
) {
    init {
        require(challengeId.length in 16..128)
        require(ceremonyId.length in 16..128)
        require(!userBinding.isBlank() && !deviceBinding.isBlank())
        require(bindingNonce.length in 32..256)
        // The expiry time must be strictly after the issue time, so a challenge always has a
        // non-empty time window.
        require(issuedAtEpochMs > 0 && expiresAtEpochMs > issuedAtEpochMs)
        require(attemptNumber in 1..10)
        // Duplicate actions are detected by equals(), and any repeat fails construction.
        require(actions.size in 1..6 && actions.distinct().size == actions.size)
        require(policyVersion.isNotBlank() && policyVersion.length <= 64)
    }
}
