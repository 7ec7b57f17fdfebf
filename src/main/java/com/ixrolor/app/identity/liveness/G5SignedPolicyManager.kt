/*
 * Verifies and applies signed operational policies and signed rollback commands, and reports
 * whether the active policy currently grants approval. Both install and rollback follow the same
 * steps: decode a size-bounded envelope, check its contract, look up a key by id, and verify an
 * Ed25519 signature over a domain-prefixed payload. Only then do they parse and validate the
 * payload and touch the store. Both are synchronized, and decode reports its failure reason
 * through the shared lastFailure field. activeApproval takes no lock and returns approval only for
 * an active policy that is production-approved, not kill-switched and inside its time window.
 */
package com.ixrolor.app.identity.liveness

import java.io.IOException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

class G5SignedPolicyManager(
    private val codec: G5PolicyCodec,
    private val keys: G5PolicyKeys,
    private val store: G5PolicyStore,
    private val nowMs: () -> Long,
    private val appBuild: Long,
    private val verify: (ByteArray, ByteArray, ByteArray) -> Boolean = ::verifyEd25519
) {
    /**
     * Written by decode just before it returns null, so callers read it only right after a failed
     * decode within the same synchronized call.
     */
    private var lastFailure = "POLICY_ENVELOPE_SIZE"
    @Synchronized @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun install(bytes: ByteArray): G5PolicyResult {
        val envelope = decode(bytes, "POLICY_ENVELOPE") { codec.envelope(it) } ?: return reject(lastFailure)
        if (!validEnvelope(envelope, G5PolicyEnvelopeKind.OPERATIONAL_POLICY)) return reject("POLICY_ENVELOPE_CONTRACT")
        val key = keys.release(envelope.keyId) ?: return reject("POLICY_KEY_UNKNOWN")
        if (!verify(key, domain(POLICY_DOMAIN, envelope.payload), envelope.signature)) return reject("POLICY_SIGNATURE_INVALID")
        val policy = runCatching { codec.policy(envelope.payload) }.getOrNull() ?: return reject("POLICY_PAYLOAD_PARSE")
        validate(policy)?.let { return reject(it) }
        // The hash covers the raw signed payload bytes, not the parsed policy, so two encodings of
        // the same policy get different hashes.
        val hash = sha256(envelope.payload)
        val highest = runCatching { store.highestPolicy() }.getOrElse { return reject("POLICY_STORAGE") }
        // The sequence must not go below the highest stored one.
        if (policy.sequence < highest) return reject("POLICY_SEQUENCE_ROLLBACK")
        // At an equal sequence, only the exact payload already stored counts as a repeat. For
        // example, with highest 7, a sequence-7 policy with an unseen hash is rejected as a
        // conflict.
        if (policy.sequence == highest) {
            val existing = store.get(hash)
            return if (existing?.policy?.sequence == highest) G5PolicyResult.Idempotent(hash, highest)
                else reject("POLICY_SEQUENCE_CONFLICT")
        }
        return runCatching {
            store.put(G5StoredPolicy(envelope.payload.copyOf(), hash, policy))
            G5PolicyResult.Installed(hash, policy.sequence)
        }.getOrElse { reject("POLICY_STORAGE") }
    }
    @Synchronized @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun rollback(bytes: ByteArray): G5PolicyResult {
        val envelope = decode(bytes, "ROLLBACK_ENVELOPE") { codec.envelope(it) } ?: return reject(lastFailure)
        if (!validEnvelope(envelope, G5PolicyEnvelopeKind.ROLLBACK_COMMAND)) return reject("ROLLBACK_ENVELOPE_CONTRACT")
        val key = keys.rollback(envelope.keyId) ?: return reject("ROLLBACK_KEY_UNKNOWN")
        if (!verify(key, domain(ROLLBACK_DOMAIN, envelope.payload), envelope.signature)) return reject("ROLLBACK_SIGNATURE_INVALID")
        val command = runCatching { codec.rollback(envelope.payload) }.getOrNull() ?: return reject("ROLLBACK_PAYLOAD_PARSE")
        val now = nowMs()
        // Replay guard: the rollback sequence must be strictly above the highest one seen. The
        // time window is half-open, so with issued 1000 and expires 2000, now 2000 is rejected.
        if (command.schema != ROLLBACK_SCHEMA || command.sequence <= store.highestRollback() ||
            command.issuedAtMs >= command.expiresAtMs || now !in command.issuedAtMs until command.expiresAtMs ||
            !HEX.matches(command.fromHash) || !HEX.matches(command.targetHash) || !ID.matches(command.reason)) return reject("ROLLBACK_CONTRACT_OR_REPLAY")
        // Binds the command to the active hash it was signed against. A null active hash never
        // matches, and rolling back onto the same hash is refused.
        if (store.activeHash() != command.fromHash || command.fromHash == command.targetHash) return reject("ROLLBACK_BINDING")
        val target = store.get(command.targetHash) ?: return reject("ROLLBACK_TARGET_UNKNOWN")
        // Only the target's expiry is rechecked. Its other policy fields were validated when it
        // was installed.
        if (now >= target.policy.expiresAtMs) return reject("ROLLBACK_TARGET_EXPIRED")
        return runCatching {
            store.activate(command.targetHash, command.sequence)
            G5PolicyResult.RolledBack(command.targetHash, command.sequence)
        }.getOrElse { reject("ROLLBACK_STORAGE") }
    }
    fun activeApproval(): G5PolicyApproval? {
        // A storage exception, no active hash or no stored entry for it all yield null.
        val policy = runCatching { store.activeHash()?.let { store.get(it)?.policy } }.getOrNull() ?: return null
        if (policy.killSwitch || !policy.productionApproved) return null
        val now = nowMs()
        if (now !in policy.issuedAtMs until policy.expiresAtMs) return null
        return G5PolicyApproval(policy.id, policy.signalVersion, policy.challengeVersion, policy.fusionVersion, true)
    }
    private fun <T> decode(bytes: ByteArray, prefix: String, block: (ByteArray) -> T): T? {
        // Empty or over-1 MiB input fails as SIZE before the codec runs. Codec exceptions become
        // PARSE.
        if (bytes.isEmpty() || bytes.size > MAX_BYTES) { lastFailure = "${prefix}_SIZE"; return null }
        return runCatching { block(bytes) }.getOrElse { lastFailure = "${prefix}_PARSE"; null }
    }
    private fun validEnvelope(envelope: G5PolicyEnvelope, kind: G5PolicyEnvelopeKind) =
        envelope.schema == ENVELOPE_SCHEMA && envelope.kind == kind && envelope.algorithm == "Ed25519" && ID.matches(envelope.keyId) &&
            envelope.payload.isNotEmpty() && envelope.payload.size <= MAX_BYTES && envelope.signature.size == 64
    private fun validate(policy: G5OperationalPolicy): String? {
        val now = nowMs()
        if (policy.schema != POLICY_SCHEMA || !ID.matches(policy.id) || policy.sequence <= 0L) return "POLICY_CONTRACT"
        if (policy.issuedAtMs >= policy.expiresAtMs || now !in policy.issuedAtMs until policy.expiresAtMs) return "POLICY_TIME"
        if (appBuild < policy.minimumAppBuild || policy.minimumAppBuild < 1L) return "POLICY_APP_BUILD"
        // At most 256 blocked hashes, each 64 lowercase hex characters. A pad model hash, if
        // present, must have the same form and not be blocked.
        if (policy.blockedModelHashes.size > 256 ||
            policy.blockedModelHashes.any { !HEX.matches(it) } ||
            policy.padModelSha256 != null && (!HEX.matches(policy.padModelSha256) || policy.padModelSha256 in policy.blockedModelHashes)
        ) return "POLICY_MODEL"
        // Platforms must be a non-empty subset of the two listed names. Repeated entries still
        // pass.
        if (policy.allowedPlatforms.isEmpty() || !listOf("android_cpu", "ios_cpu").containsAll(policy.allowedPlatforms))
            return "POLICY_PLATFORM"
        if (listOf(policy.signalVersion, policy.challengeVersion, policy.fusionVersion).any { !ID.matches(it) })
            return "POLICY_VERSION"
        // Production approval requires a pad model hash, so activeApproval never approves a policy
        // without one.
        if (policy.productionApproved && policy.padModelSha256 == null) return "POLICY_MODEL_REQUIRED"
        return null
    }
    private fun reject(reason: String) = G5PolicyResult.Rejected(reason)
    companion object {
        const val ENVELOPE_SCHEMA = "ixrolor-g5-signed-envelope-v1"
        const val POLICY_SCHEMA = "ixrolor-g5-operational-policy-v1"
        const val ROLLBACK_SCHEMA = "ixrolor-g5-rollback-command-v1"
        private const val POLICY_DOMAIN = "IXROLOR:G5:OPERATIONAL_POLICY:V1\n"
        private const val ROLLBACK_DOMAIN = "IXROLOR:G5:ROLLBACK_COMMAND:V1\n"
        private const val MAX_BYTES = 1_048_576
        private val HEX = Regex("^[a-f0-9]{64}$")
        private val ID = Regex("^[A-Za-z0-9_.:-]{1,128}$")
        // Signed message: domain prefix bytes followed by the payload
        private fun domain(prefix: String, payload: ByteArray) = prefix.toByteArray(Charsets.UTF_8) + payload
        // Yields 64 lowercase hex characters, the form the HEX pattern accepts.
        private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        // The key must be X.509 SubjectPublicKeyInfo bytes. Any exception, such as a bad key or an
        // unsupported algorithm, yields false.
        internal fun verifyEd25519(key: ByteArray, message: ByteArray, signature: ByteArray): Boolean = runCatching {
            if (signature.size != 64) return false
            Signature.getInstance("Ed25519").run {
                initVerify(KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(key)))
                update(message)
                verify(signature)
            }
        }.getOrDefault(false)
    }
}
