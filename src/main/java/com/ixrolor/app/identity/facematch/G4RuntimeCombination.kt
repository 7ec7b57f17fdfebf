/*
 * Records the app build, model id and hash, component versions and platform that together describe
 * one runtime setup.
 */
package com.ixrolor.app.identity.facematch

data class G4RuntimeCombination(
    val appBuild: Int,
    val modelId: String,
    val modelSha256: String,
    val preprocessingVersion: String,
    val runtimeVersion: String,
    val comparatorVersion: String,
    val thresholdPolicyVersion: String,
    val platform: String
)
