/*
 * Bundles a policy's identity, sequence number, timing and minimum app build with a kill switch,
 * the allowed combinations and the blocked model hashes; the notices revision may be null.
 */
package com.ixrolor.app.identity.facematch

data class G4SignedModelPolicy(
    val schemaVersion: String,
    val policyId: String,
    val sequence: Long,
    val issuedAtEpochMillis: Long,
    val expiresAtEpochMillis: Long,
    val minimumAppBuild: Long,
    val killSwitch: Boolean,
    val allowedCombinations: List<G4SignedAllowedCombination>,
    val blockedModelHashes: Set<String>,
    val noticesRevision: String?,
)
