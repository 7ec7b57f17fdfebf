/*
 * Immutable record holding a signed policy's payload bytes, its recorded SHA-256 string, and
 * decoded policy.
 */
package com.ixrolor.app.identity.facematch

data class G4StoredSignedPolicy(
    val payload: ByteArray,
    val payloadSha256: String,
    val policy: G4SignedModelPolicy,
)
