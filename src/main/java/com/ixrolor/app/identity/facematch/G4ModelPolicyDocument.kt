/*
 * Policy contents that G4ModelPolicyEvaluator checks: validity window, minimum build, kill switch,
 * blocked hashes, allowed combinations.
 */
package com.ixrolor.app.identity.facematch

data class G4ModelPolicyDocument(
    val schemaVersion: String,
    val policyId: String,
    val issuedAtEpochMillis: Long,
    val expiresAtEpochMillis: Long,
    val minimumAppBuild: Int,
    val killSwitch: Boolean,
    val blockedModelHashes: Set<String>,
    val allowedCombinations: List<G4AllowedCombination>,
)
