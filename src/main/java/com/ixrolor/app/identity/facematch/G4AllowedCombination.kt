/*
 * Holds one permitted combination of model identity and hash, pipeline component versions and
 * platform, with a validity window in epoch milliseconds.
 */
package com.ixrolor.app.identity.facematch

data class G4AllowedCombination(
    val modelId: String,
    val modelSha256: String,
    val preprocessingVersion: String,
    val runtimeVersion: String,
    val comparatorVersion: String,
    val thresholdPolicyVersion: String,
    val platform: String,
    val notBeforeEpochMillis: Long,
    val notAfterEpochMillis: Long,
)
