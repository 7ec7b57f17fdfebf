/*
 * Declares three decoders: raw bytes to a signed policy envelope, and payload bytes to a model
 * policy or a rollback command. Each is declared to throw CharacterCodingException.
 */
package com.ixrolor.app.identity.facematch

import java.nio.charset.CharacterCodingException

/** Decodes signed policy envelopes and their payloads. */
interface G4PolicyCodec {
    @Throws(CharacterCodingException::class)
    fun decodeEnvelope(bytes: ByteArray): G4SignedPolicyEnvelope

    @Throws(CharacterCodingException::class)
    fun decodePolicy(payload: ByteArray): G4SignedModelPolicy

    @Throws(CharacterCodingException::class)
    fun decodeRollback(payload: ByteArray): G4RollbackCommand
}
