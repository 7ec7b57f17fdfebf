package com.ixrolor.app.security

import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceKeysTest {
    private lateinit var engine: FlutterEngine

    @Before
    fun boot() {
        // The key store is installed before the activity is built, so the bridges created during
        // setup use it.
        AndroidKeyStoreStandIn.install()
        engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
    }

    private fun proof(method: String, args: Map<String, Any?>) = Dart.call(engine, PROOF, method, args)
    private fun ucek(method: String, args: Map<String, Any?>) = Dart.call(engine, UCEK, method, args)

    @Test
    fun signedChallengeVerifiesWithTheReturnedPublicKey() {
        val provisioned = proof("provision", mapOf("userId" to "u1")).value as Map<*, *>
        assertEquals(true, provisioned["hardwareBacked"])
        // A 32-byte challenge holding the bytes 0 to 31.
        val challenge = ByteArray(32) { it.toByte() }
        val signed = proof("sign", mapOf("userId" to "u1", "challenge" to challenge)).value as Map<*, *>
        // sign returns the same public key that provision did.
        assertArrayEquals(provisioned["publicKey"] as ByteArray, signed["publicKey"] as ByteArray)
        // The key comes as X.509 DER for an EC key. The signature is ECDSA over SHA-256 of the
        // challenge, as Java's Signature checks it.
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(signed["publicKey"] as ByteArray))
        val verifier = Signature.getInstance("SHA256withECDSA").apply { initVerify(publicKey); update(challenge) }
        assertTrue(verifier.verify(signed["signature"] as ByteArray))
        // Two certificates are expected in the attestation chain.
        assertEquals(2, (signed["attestationChain"] as List<*>).size)
    }

    @Test
    fun deviceProofRefusesShortChallengesBlankUsersAndMissingKeys() {
        proof("provision", mapOf("userId" to "u2"))
        // Eight bytes is too short a challenge; 32 is accepted.
        assertEquals("INVALID_CHALLENGE", proof("sign", mapOf("userId" to "u2", "challenge" to ByteArray(8))).code)
        assertEquals("INVALID_USER", proof("status", mapOf("userId" to " ")).code)
        assertEquals(true, proof("destroy", mapOf("userId" to "u2")).value)
        // After destroy, status reports neither provisioned nor hardware-backed.
        assertEquals(mapOf("provisioned" to false, "hardwareBacked" to false), proof("status", mapOf("userId" to "u2")).value)
        // Signing with no key reports DEVICE_PROOF_NOT_HARDWARE_BACKED.
        assertEquals("DEVICE_PROOF_NOT_HARDWARE_BACKED", proof("sign", mapOf("userId" to "u2", "challenge" to ByteArray(32))).code)
    }

    @Test
    fun wrappedDekUnwrapsToTheSameBytes() {
        assertEquals(true, (ucek("provision", mapOf("userId" to USER)).value as Map<*, *>)["hardwareBacked"])
        // The DEK bytes are 0, 7, 14, 21 and so on.
        val dek = ByteArray(32) { (it * 7).toByte() }
        // A copy is passed, so the bytes compared later stay as they were whatever the call does
        // with its argument.
        val envelope = ucek("wrapDeviceDek", mapOf("userId" to USER, "dek" to dek.copyOf())).value as Map<*, *>
        val unwrapped = ucek("unwrapDeviceDek", mapOf("userId" to USER, "wrappedDek" to envelope["wrappedDek"], "nonce" to envelope["nonce"]))
        assertArrayEquals(dek, (unwrapped.value as Map<*, *>)["dek"] as ByteArray)
    }

    @Test
    fun ucekRefusesBadUsersDeksAndEnvelopes() {
        // An upper-cased user id is refused, though the lower-case form is valid.
        assertEquals("INVALID_USER", ucek("status", mapOf("userId" to USER.uppercase())).code)
        // Wrapping before provision is refused with UCEK_NOT_PROVISIONED.
        assertEquals("UCEK_NOT_PROVISIONED", ucek("wrapDeviceDek", mapOf("userId" to OTHER, "dek" to ByteArray(32))).code)
        ucek("provision", mapOf("userId" to OTHER))
        // A 16-byte DEK is refused; 32 bytes are accepted.
        assertEquals("INVALID_DEK", ucek("wrapDeviceDek", mapOf("userId" to OTHER, "dek" to ByteArray(16))).code)
        val envelope = ucek("wrapDeviceDek", mapOf("userId" to OTHER, "dek" to ByteArray(32))).value as Map<*, *>
        // Changes one byte of the wrapped DEK in place, so unwrapping must fail authentication.
        val wrapped = (envelope["wrappedDek"] as ByteArray).also { it[0] = (it[0] + 1).toByte() }
        assertEquals("AUTHENTICATION_FAILED", ucek("unwrapDeviceDek", mapOf("userId" to OTHER, "wrappedDek" to wrapped, "nonce" to envelope["nonce"])).code)
        // An 8-byte nonce gives INVALID_ENVELOPE rather than AUTHENTICATION_FAILED.
        assertEquals("INVALID_ENVELOPE", ucek("unwrapDeviceDek", mapOf("userId" to OTHER, "wrappedDek" to wrapped, "nonce" to ByteArray(8))).code)
    }

    private companion object {
        const val PROOF = "com.ixrolor.app/device_proof"
        const val UCEK = "com.ixrolor.app/ucek_hardware"
        const val USER = "0f8fad5b-d9cb-469f-a165-70867728950e"
        const val OTHER = "7c9e6679-7425-40de-944b-e07fc1f90ae7"
    }
}
