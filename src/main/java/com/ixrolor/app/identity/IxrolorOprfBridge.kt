package com.ixrolor.app.identity

import cafe.cryptography.curve25519.CompressedRistretto
import cafe.cryptography.curve25519.RistrettoElement
import cafe.cryptography.curve25519.Scalar
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Client side of an OPRF over a prime-order group, exposed to Flutter over [CHANNEL].
 * The document number is hashed to a group element and blinded with a random scalar r;
 * once the server has evaluated the blinded element, the client unblinds it with 1/r and
 * derives a 32-byte salt from the result.
 */
class IxrolorOprfBridge {

    private val random = SecureRandom()

    /**
     * MethodChannel contract:
     *  - "blind"    : in {docNumber}
     *                 out {blinded, blindState}
     *  - "finalize" : in {docNumber, evaluated, blindState}   (evaluated = 32-byte encoded element)
     *                 out {salt} (32 bytes)
     *
     * Any failure is reported through result.error; an OprfFailure keeps its own code and message.
     */
    fun onCall(call: MethodCall, result: MethodChannel.Result) {
        // Every exception, including those from the curve library, ends in result.error, so the
        // Dart caller always gets a reply.
        runCatching {
            when (call.method) {
                "blind" -> result.success(
                    blind(requireBytes(call.argument("docNumber"), "docNumber")),
                )

                "finalize" -> {
                    val doc = requireBytes(call.argument("docNumber"), "docNumber")
                    val evaluated = require32(call.argument("evaluated"), "evaluated")
                    val blindState = require32(call.argument("blindState"), "blindState")
                    result.success(mapOf("salt" to finalize(doc, evaluated, blindState)))
                }
                else -> result.notImplemented()
            }
        }.onFailure { throwable ->
            if (throwable is OprfFailure) {
                result.error(throwable.code, throwable.message, null)
            } else {
                // Errors other than OprfFailure get a fixed message, so exception text is not
                // passed to Dart.
                result.error("OPRF_FAILED", "OPRF operation failed", null)
            }
        }
    }

    /** blinded = H(doc) * r; blindState = r. */
    private fun blind(docNumber: ByteArray): Map<String, ByteArray> {
        val hashed = hashToGroup(docNumber)
        val r = randomNonZeroScalar()
        val blinded = hashed.multiply(r).compress().toByteArray()
        // blindState is the raw scalar r. Dart must return it unchanged to finalize, together with
        // the same docNumber.
        return mapOf("blinded" to blinded, "blindState" to r.toByteArray())
    }

    /**
     * salt = SHA-512(SALT_DOMAIN || 0x00 || docNumber || 0x00 || encode((1/r) * evaluated))[0..32].
     */
    private fun finalize(docNumber: ByteArray, evaluated: ByteArray, blindState: ByteArray): ByteArray {
        // Any decode failure, whatever its cause, is reported to Flutter as BAD_EVALUATED.
        val evaluatedPoint = try {
            CompressedRistretto(evaluated).decompress()
        } catch (e: Throwable) {
            throw OprfFailure("BAD_EVALUATED", "invalid evaluated point")
        }
        val rInv = invertScalar(blindState)
        val unblinded = evaluatedPoint.multiply(rInv)
        val sha = MessageDigest.getInstance("SHA-512")
        sha.update(SALT_DOMAIN.toByteArray(Charsets.UTF_8))
        // Zero separators keep the domain, document number and point as distinct fields in the
        // hash input.
        sha.update(0x00.toByte())
        sha.update(docNumber)
        sha.update(0x00.toByte())
        sha.update(unblinded.compress().toByteArray())
        // A SHA-512 digest is 64 bytes; only the first 32 are kept as the salt.
        return sha.digest().copyOfRange(0, 32)
    }

    /**
     * H(doc) -> group element:
     * SHA-512(H2G_DOMAIN || 0x00 || doc) split into two 32-byte halves, each mapped to the
     * group, and the two elements added.
     */
    private fun hashToGroup(docNumber: ByteArray): RistrettoElement {
        val sha = MessageDigest.getInstance("SHA-512")
        sha.update(H2G_DOMAIN.toByteArray(Charsets.UTF_8))
        sha.update(0x00.toByte())
        sha.update(docNumber)
        val digest = sha.digest()
        // Each 32-byte half of the 64-byte digest is mapped separately. Adding the two mapped
        // elements gives one element for the document number (fromUniformBytes does both).
        return RistrettoElement.fromUniformBytes(digest)
    }

    /**
     * Inverse of the blind modulo GROUP_ORDER, as a canonical scalar, so that
     * (1/r) * (k * (r * H(doc))) = k * H(doc).
     */
    private fun invertScalar(blindState: ByteArray): Scalar {
        val r = scalarBytesToBigInteger(blindState)
        // A zero blind has no inverse, and modInverse would otherwise throw.
        if (r.signum() == 0) throw OprfFailure("OPRF_FAILED", "non-invertible blind")
        // The inverse lies below GROUP_ORDER, so it always fits 32 bytes and is accepted as
        // canonical.
        return Scalar.fromCanonicalBytes(bigIntegerToScalarBytes(r.modInverse(GROUP_ORDER)))
    }

    /** Little-endian scalar bytes to a non-negative BigInteger. */
    private fun scalarBytesToBigInteger(le: ByteArray): BigInteger = BigInteger(1, le.reversedArray())

    /** Non-negative BigInteger to a 32-byte little-endian scalar encoding. */
    private fun bigIntegerToScalarBytes(v: BigInteger): ByteArray {
        val be = v.toByteArray()
        val le = ByteArray(32)
        val trimmed = ByteArray(32)
        val n = minOf(be.size, 32)
        // toByteArray may add a leading sign byte, giving 33 bytes for a large value. Only the low
        // 32 bytes are kept, right-aligned, so that byte is dropped. For example, 1 gives be =
        // [0x01] and le = [0x01, 0, …, 0].
        System.arraycopy(be, be.size - n, trimmed, 32 - n, n)
        // Reverse big-endian to little-endian to match the scalar encoding.
        for (i in 0 until 32) le[i] = trimmed[31 - i]
        return le
    }

    /** Non-zero scalar from 64 random bytes reduced modulo the group order; at most four attempts. */
    private fun randomNonZeroScalar(): Scalar {
        for (attempt in 0 until 4) {
            // 64 bytes are reduced modulo the order, rather than 32, so the result is close to
            // uniform.
            val wide = ByteArray(64).also(random::nextBytes)
            val s = Scalar.fromBytesModOrderWide(wide)
            // A zero blind would make blinded the identity element and could not be inverted in
            // finalize.
            if (s != Scalar.ZERO) return s
        }
        throw OprfFailure("OPRF_FAILED", "could not sample a scalar")
    }

    private fun requireBytes(value: ByteArray?, field: String): ByteArray {
        if (value == null || value.isEmpty()) throw OprfFailure("BAD_INPUT", "$field required")
        return value
    }

    private fun require32(value: ByteArray?, field: String): ByteArray {
        if (value == null || value.size != 32) throw OprfFailure("BAD_INPUT", "$field must be 32 bytes")
        return value
    }

    companion object {
        const val CHANNEL = "com.ixrolor.app/identity_oprf"
        private const val H2G_DOMAIN = "IXROLOR-OPRF-H2G-v1"
        private const val SALT_DOMAIN = "IXROLOR-OPRF-SALT-v1"
        /**
         * Inversion in invertScalar is taken modulo this value, so it must equal the order of the
         * group that Scalar and RistrettoElement work in, or unblinding will not cancel the blind.
         */
        private val GROUP_ORDER: BigInteger = BigInteger.TWO.pow(252) + BigInteger("27742317777372353535851937790883648493")
        fun register(engine: FlutterEngine) {
            val bridge = IxrolorOprfBridge()
            MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
                .setMethodCallHandler(bridge::onCall)
        }
    }
}
