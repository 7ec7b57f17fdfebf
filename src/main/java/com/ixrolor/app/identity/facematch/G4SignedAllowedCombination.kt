/*
 * Holds one allowed set of model identity, model hash and component versions, along with its
 * target platforms and a validity window in epoch milliseconds.
 */
package com.ixrolor.app.identity.facematch

data class G4SignedAllowedCombination(
    val modelId: String,
    val modelSha256: String,
    val preprocessingVersion: String,
    val runtimeVersion: String,
    val comparatorVersion: String,
    val thresholdPolicyVersion: String,
    val platforms: Set<String>,
    val notBeforeEpochMillis: Long,
    val notAfterEpochMillis: Long,
)
