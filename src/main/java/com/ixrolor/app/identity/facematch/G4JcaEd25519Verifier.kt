/*
 * Verifies an Ed25519 signature with the JCA provider, decoding the key from its X.509 encoding;
 * any exception, such as an unsupported algorithm or a malformed key, yields false.
 */
package com.ixrolor.app.identity.facematch

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object G4JcaEd25519Verifier : G4Ed25519Verifier {
    override fun verify(
        publicKeyX509: ByteArray,
        message: ByteArray,
        signature: ByteArray,
    ): Boolean = runCatching {
        // Ed25519 signatures are 64 bytes, so other sizes fail without touching the provider.
        if (signature.size != 64 || publicKeyX509.size !in 32..128) return false
        val key: PublicKey = KeyFactory.getInstance("Ed25519")
            .generatePublic(X509EncodedKeySpec(publicKeyX509))
        Signature.getInstance("Ed25519").run {
            initVerify(key)
            update(message)
            verify(signature)
        }
    }.getOrDefault(false)
}
