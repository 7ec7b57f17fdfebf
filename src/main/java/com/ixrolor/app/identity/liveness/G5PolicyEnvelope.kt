/*
 * Envelope fields: schema, kind, key id, algorithm, payload bytes and signature bytes.
 */
package com.ixrolor.app.identity.liveness

data class G5PolicyEnvelope(val schema: String, val kind: G5PolicyEnvelopeKind, val keyId: String, val algorithm: String, val payload: ByteArray, val signature: ByteArray)
