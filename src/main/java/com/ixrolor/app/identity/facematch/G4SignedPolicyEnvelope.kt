package com.ixrolor.app.identity.facematch

/**
 * A signed policy envelope whose signature domain separation is bound by [kind].
 * Holding [payload] separately from [signature] lets the manager store the exact signed bytes
 * without re-encoding after a successful verification.
 */
data class G4SignedPolicyEnvelope(
    val schemaVersion: String,
    val kind: G4PolicyEnvelopeKind,
    val keyId: String,
    val algorithm: String,
    val payload: ByteArray,
    val signature: ByteArray,
)
