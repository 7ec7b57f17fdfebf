/*
 * Returns whether a signature over a message checks out against X.509-encoded public key bytes.
 */
package com.ixrolor.app.identity.facematch

fun interface G4Ed25519Verifier {
    fun verify(
        publicKeyX509: ByteArray,
        message: ByteArray,
        signature: ByteArray,
    ): Boolean
}
