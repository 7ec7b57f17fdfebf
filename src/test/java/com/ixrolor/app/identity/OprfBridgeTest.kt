package com.ixrolor.app.identity

import cafe.cryptography.curve25519.CompressedRistretto
import cafe.cryptography.curve25519.Scalar
import com.ixrolor.app.Dart
import com.ixrolor.app.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.security.SecureRandom

@RunWith(RobolectricTestRunner::class)
class OprfBridgeTest {
    private val channel = "com.ixrolor.app/identity_oprf"

    @Test
    fun blindEvaluateFinalizeGivesTheSameSaltWhateverTheBlind() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        // A random server key: 64 random bytes reduced modulo the group order.
        val key = Scalar.fromBytesModOrderWide(ByteArray(64).also(SecureRandom()::nextBytes))
        // Runs the full round trip with a separate blind call for every salt, so equal salts show
        // that the blind drops out.
        fun salt(doc: String): ByteArray {
            val blind = Dart.call(engine, channel, "blind", mapOf("docNumber" to doc.toByteArray()))
            @Suppress("UNCHECKED_CAST") val out = blind.value as Map<String, ByteArray>
            assertEquals(32, out["blinded"]!!.size)
            assertEquals(32, out["blindState"]!!.size)
            // The server's evaluation: k * blinded.
            val evaluated = CompressedRistretto(out["blinded"]).decompress().multiply(key).compress().toByteArray()
            val reply = Dart.call(engine, channel, "finalize",
                mapOf("docNumber" to doc.toByteArray(), "evaluated" to evaluated, "blindState" to out["blindState"]))
            @Suppress("UNCHECKED_CAST") return (reply.value as Map<String, ByteArray>)["salt"]!!
        }
        val first = salt("AB1234567")
        assertEquals(32, first.size)
        // The same document under the same key gives the same 32-byte salt; one changed character
        // gives a different one.
        assertArrayEquals(first, salt("AB1234567"))
        assertEquals(false, first.contentEquals(salt("AB1234568")))
    }

    @Test
    fun badInputAndBadEvaluatedAreReported() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        assertEquals("BAD_INPUT", Dart.call(engine, channel, "blind", emptyMap<String, Any>()).code)
        // A non-zero blind state, so the refusal below points at the evaluated element.
        val blindState = ByteArray(32).also { it[0] = 1 }
        // All 0xFF bytes are no canonical ristretto255 encoding.
        val bad = Dart.call(engine, channel, "finalize",
            mapOf("docNumber" to byteArrayOf(1), "evaluated" to ByteArray(32) { -1 }, "blindState" to blindState))
        assertEquals("BAD_EVALUATED", bad.code)
        val zero = Dart.call(engine, channel, "finalize",
            mapOf("docNumber" to byteArrayOf(1), "evaluated" to ByteArray(32), "blindState" to ByteArray(32)))
        assertEquals("OPRF_FAILED", zero.code)
    }
}
