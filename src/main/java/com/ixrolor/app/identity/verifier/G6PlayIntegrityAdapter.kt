package com.ixrolor.app.identity.verifier

import memory.ByteArrays
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

/**
 * Thin host adapter around the Play Integrity token provider.
 *
 * The request hash must be a 64-char lowercase hex digest. A non-digest hash, a provider
 * failure, an unusable token, or a missing provider resolves to
 * [G6PlatformAssertionResult.Unavailable], never to a success.
 */
public class G6PlayIntegrityAdapter(private val provider: G6PlayIntegrityTokenProvider?) {
    /**
     * Request a Play assertion for [evidenceDigestHex] via the host-injected [provider],
     * delivering the opaque token and the lowercase SHA-256 hex of its bytes.
     */
    public fun request(evidenceDigestHex: String, callback: (G6PlatformAssertionResult) -> Unit) {
        // A malformed hash or absent provider resolves here, so the provider never sees an invalid
        // request hash.
        if (!isDigest(evidenceDigestHex) || provider == null) {
            callback(G6PlatformAssertionResult.Unavailable(UNAVAILABLE_REASON))
            return
        }
        // The provider is fallible and may throw or call back more than once. Guard a
        // single resolution so the callback fires at most once.
        val completed = AtomicBoolean(false)
        try {
            provider.requestToken(evidenceDigestHex) { result ->
                if (!completed.compareAndSet(false, true)) return@requestToken
                val token = result.getOrNull()
                // Printable ASCII only, so UTF-8 encoding yields one byte per char; at most 16,384
                // chars.
                if (token == null || token.isEmpty() || token.length > MAX_TOKEN_CHARS ||
                    !token.all { it.code in 0x20..0x7E }) {
                    callback(G6PlatformAssertionResult.Unavailable(UNAVAILABLE_REASON))
                    return@requestToken
                }
                // The caller receives its own char array; the UTF-8 byte copy is wiped once
                // hashed.
                val tokenChars = token.toCharArray()
                val bytes = token.toByteArray(Charsets.UTF_8)
                val hash = toHex(MessageDigest.getInstance("SHA-256").digest(bytes))
                ByteArrays.wipe(bytes)
                callback(G6PlatformAssertionResult.Success(G6PlatformAssertion(tokenChars, hash)))
            }
        } catch (e: RuntimeException) {
            // A throw after a result was already delivered is swallowed; only an unresolved
            // request becomes Unavailable.
            if (completed.compareAndSet(false, true)) {
                callback(G6PlatformAssertionResult.Unavailable(UNAVAILABLE_REASON))
            }
        }
    }

    private fun isDigest(value: String): Boolean {
        if (value.length != 64) return false
        for (ch in value) {
            // Uppercase hex is rejected, matching the lowercase contract.
            if (ch !in '0'..'9' && ch !in 'a'..'f') return false
        }
        return true
    }

    private fun toHex(bytes: ByteArray): String = buildString {
        // A byte prints as two unsigned digits, e.g. -1 gives "ff"; 32 SHA-256 bytes give 64
        // chars.
        for (b in bytes) append("%02x".format(b))
    }

    companion object {
        private const val UNAVAILABLE_REASON = "G6_PLATFORM_ADAPTER_UNAVAILABLE"
        /** Upper bound on a host-provided opaque token; longer tokens are rejected. */
        private const val MAX_TOKEN_CHARS = 16_384
    }
}
