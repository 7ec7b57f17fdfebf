/*
 * Accepts serialized signed envelopes and either installs a model policy or applies a rollback
 * command, turning every failure into a `Rejected` result with a short reason code instead of
 * throwing. Both public paths run in the same order: check the size, decode the envelope, check
 * its contract, resolve the key, verify the Ed25519 signature over domain-prefixed payload bytes,
 * decode the payload, validate it semantically, compare it with the store's monotonic sequences,
 * and commit last. Both methods are synchronized, so the read-compare-commit against the store
 * happens one call at a time on each manager instance.
 */
package com.ixrolor.app.identity.facematch

import java.security.MessageDigest

/**
 * Installs signed model policies and applies signed rollback commands. Signatures are verified
 * before payloads are decoded, semantic limits are validated, and only then is the store updated.
 */
class G4SignedPolicyManager(
    private val codec: G4PolicyCodec,
    private val keys: G4PolicyKeyResolver,
    private val store: G4MonotonicPolicyStore,
    private val verifier: G4Ed25519Verifier = G4JcaEd25519Verifier,
    private val nowEpochMillis: () -> Long,
    private val appBuild: Long,
    // Rolling back to an expired target is denied unless a caller supplies an opt-in source.
    private val allowExceptionalExpiredRollback: () -> Boolean = { false },
    private val maximumEnvelopeBytes: Int = 1 shl 20,
) {
    // Prefixing the payload with a kind-specific label means a signature made for a model policy
    // cannot also verify as a rollback command, or the reverse.
    private fun domain(prefix: String, payload: ByteArray): ByteArray =
        prefix.toByteArray(Charsets.UTF_8) + payload

    private fun rejected(reason: String): G4PolicyInstallResult.Rejected =
        G4PolicyInstallResult.Rejected(reason)

    private fun hexByte(b: Byte): String = "%02x".format(b)

    // Lowercase-only, 64 characters, which is the exact form `sha256` produces, so stored hashes
    // and signed hashes compare as plain strings.
    private val HEX64 = Regex("^[a-f0-9]{64}$")
    private val KEY_ID = Regex("^[A-Za-z0-9_.-]{1,64}$")
    private val POLICY_ID = Regex("^[A-Za-z0-9_.-]{1,128}$")
    private val REASON_ID = Regex("^[A-Za-z0-9_.:-]{1,128}$")
    private val PLATFORMS = setOf(
        "android_cpu",
        "ios_cpu",
        "android_nnapi",
        "ios_coreml",
    )

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { hexByte(it) }

    // Runs before any key lookup, so malformed envelopes are rejected cheaply; 64 is the fixed
    // length of an Ed25519 signature.
    private fun validEnvelope(
        value: G4SignedPolicyEnvelope,
        kind: G4PolicyEnvelopeKind,
    ): Boolean = value.schemaVersion == ENVELOPE_SCHEMA &&
        value.kind == kind &&
        value.algorithm == "Ed25519" &&
        KEY_ID.matches(value.keyId) &&
        value.payload.isNotEmpty() &&
        value.payload.size <= maximumEnvelopeBytes &&
        value.signature.size == 64

    // Returns the reason code of the first failing check, or null when the policy is acceptable.
    // The time window is half-open: with issued 1000 and expires 2000, a clock reading of 1999
    // passes but 2000 gives `POLICY_TIME_WINDOW`.
    private fun validatePolicy(value: G4SignedModelPolicy): String? {
        val now = nowEpochMillis()
        if (value.schemaVersion != POLICY_SCHEMA) return "POLICY_SCHEMA"
        if (!POLICY_ID.matches(value.policyId) || value.sequence <= 0L) return "POLICY_ID_OR_SEQUENCE"
        if (value.issuedAtEpochMillis >= value.expiresAtEpochMillis) return "POLICY_TIME_ORDER"
        if (now < value.issuedAtEpochMillis || now >= value.expiresAtEpochMillis) return "POLICY_TIME_WINDOW"
        if (value.minimumAppBuild < 1 || appBuild < value.minimumAppBuild) return "POLICY_APP_BUILD"
        if (value.allowedCombinations.size > 64 || value.blockedModelHashes.size > 256) {
            return "POLICY_COLLECTION_LIMIT"
        }
        value.blockedModelHashes.forEach { if (!HEX64.matches(it)) return "POLICY_BLOCKLIST_HASH" }
        // Each combination's window must lie inside the policy's own window, and its model hash
        // must not also appear on the policy's blocklist.
        value.allowedCombinations.forEach { combination ->
            if (!HEX64.matches(combination.modelSha256) || combination.platforms.isEmpty() || combination.platforms.size > 8 ||
                combination.platforms.any { it !in PLATFORMS } ||
                combination.notBeforeEpochMillis >= combination.notAfterEpochMillis ||
                combination.notBeforeEpochMillis < value.issuedAtEpochMillis ||
                combination.notAfterEpochMillis > value.expiresAtEpochMillis ||
                combination.modelSha256 in value.blockedModelHashes ||
                listOf(
                    combination.modelId,
                    combination.preprocessingVersion,
                    combination.runtimeVersion,
                    combination.comparatorVersion,
                    combination.thresholdPolicyVersion,
                ).any { it.isBlank() || it.length > 128 }
            ) return "POLICY_COMBINATION_INVALID"
        }
        return null
    }

    // Same half-open time rule as policies; both hashes must be lowercase SHA-256 hex so they can
    // match `activePolicyHash` and stored hashes.
    private fun validateRollback(value: G4RollbackCommand): String? {
        val now = nowEpochMillis()
        if (value.schemaVersion != ROLLBACK_SCHEMA) return "ROLLBACK_SCHEMA"
        if (value.rollbackSequence <= 0L || !REASON_ID.matches(value.reasonId) ||
            !HEX64.matches(value.fromPolicySha256) || !HEX64.matches(value.targetPolicySha256)
        ) return "ROLLBACK_CONTRACT"
        if (value.issuedAtEpochMillis >= value.expiresAtEpochMillis ||
            now < value.issuedAtEpochMillis || now >= value.expiresAtEpochMillis
        ) return "ROLLBACK_TIME_WINDOW"
        return null
    }

    @Synchronized
    fun installPolicy(envelopeBytes: ByteArray): G4PolicyInstallResult {
        if (envelopeBytes.isEmpty() || envelopeBytes.size > maximumEnvelopeBytes) return rejected("POLICY_ENVELOPE_SIZE")
        val envelope = runCatching { codec.decodeEnvelope(envelopeBytes) }.getOrNull()
            ?: return rejected("POLICY_ENVELOPE_PARSE")
        if (!validEnvelope(envelope, G4PolicyEnvelopeKind.MODEL_POLICY)) return rejected("POLICY_ENVELOPE_CONTRACT")
        val key = keys.releaseKey(envelope.keyId) ?: return rejected("POLICY_KEY_UNKNOWN")
        if (!verifier.verify(key, domain(MODEL_DOMAIN, envelope.payload), envelope.signature)) {
            return rejected("POLICY_SIGNATURE_INVALID")
        }
        val policy = runCatching { codec.decodePolicy(envelope.payload) }.getOrNull()
            ?: return rejected("POLICY_PAYLOAD_PARSE")
        // Semantic checks run only after the signature is verified, so unsigned input never
        // reaches the clock and limit checks.
        validatePolicy(policy)?.let { return rejected(it) }
        // The hash covers the exact signed payload bytes, which are the same bytes that get
        // stored, so it identifies the policy in later rollback commands.
        val hash = sha256(envelope.payload)
        // `getOrNull` treats both a thrown exception and a null sequence as storage being
        // unavailable.
        val highest = runCatching { store.highestPolicySequence() }.getOrNull()
            ?: return rejected("POLICY_STORAGE_UNAVAILABLE")
        if (policy.sequence < highest) return rejected("POLICY_SEQUENCE_ROLLBACK")
        // Equal sequence: resubmitting identical bytes (highest 5, incoming 5, same hash found)
        // yields `Idempotent`; different bytes at sequence 5 hash differently, `policyByHash`
        // finds nothing, and the result is `POLICY_SEQUENCE_CONFLICT`.
        if (policy.sequence == highest) {
            val existing = runCatching { store.policyByHash(hash) }.getOrElse {
                return rejected("POLICY_STORAGE_UNAVAILABLE")
            }
            return if (existing?.policy?.sequence == policy.sequence) {
                G4PolicyInstallResult.Idempotent(hash, policy.sequence)
            } else {
                rejected("POLICY_SEQUENCE_CONFLICT")
            }
        }
        return runCatching {
            store.commitNewPolicy(
                G4StoredSignedPolicy(envelope.payload.copyOf(), hash, policy),
            )
            G4PolicyInstallResult.Installed(hash, policy.sequence)
        }.getOrElse { rejected("POLICY_STORAGE_COMMIT") }
    }

    @Synchronized
    fun applyRollback(envelopeBytes: ByteArray): G4PolicyInstallResult {
        if (envelopeBytes.isEmpty() || envelopeBytes.size > maximumEnvelopeBytes) return rejected("ROLLBACK_ENVELOPE_SIZE")
        val envelope = runCatching { codec.decodeEnvelope(envelopeBytes) }.getOrNull()
            ?: return rejected("ROLLBACK_ENVELOPE_PARSE")
        if (!validEnvelope(envelope, G4PolicyEnvelopeKind.ROLLBACK_COMMAND)) return rejected("ROLLBACK_ENVELOPE_CONTRACT")
        val key = keys.rollbackKey(envelope.keyId) ?: return rejected("ROLLBACK_KEY_UNKNOWN")
        if (!verifier.verify(key, domain(ROLLBACK_DOMAIN, envelope.payload), envelope.signature)) {
            return rejected("ROLLBACK_SIGNATURE_INVALID")
        }
        val command = runCatching { codec.decodeRollback(envelope.payload) }.getOrNull()
            ?: return rejected("ROLLBACK_PAYLOAD_PARSE")
        validateRollback(command)?.let { return rejected(it) }
        val highest = runCatching { store.highestRollbackSequence() }.getOrNull()
            ?: return rejected("ROLLBACK_STORAGE_UNAVAILABLE")
        // Rollback sequences must strictly increase, so reapplying an already-applied command
        // (equal sequence) counts as a replay.
        if (command.rollbackSequence <= highest) return rejected("ROLLBACK_SEQUENCE_REPLAY")
        val active = runCatching { store.activePolicyHash() }.getOrElse {
            return rejected("ROLLBACK_STORAGE_UNAVAILABLE")
        }
        // The command only applies to the policy it names as current; a null active hash never
        // equals a validated hex string, so it is rejected here.
        if (active != command.fromPolicySha256) return rejected("ROLLBACK_FROM_MISMATCH")
        if (command.fromPolicySha256 == command.targetPolicySha256) return rejected("ROLLBACK_TARGET_SAME")
        // The first elvis handles a storage exception; the trailing one handles a hash that the
        // store does not hold.
        val target = runCatching { store.policyByHash(command.targetPolicySha256) }.getOrElse {
            return rejected("ROLLBACK_STORAGE_UNAVAILABLE")
        } ?: return rejected("ROLLBACK_TARGET_UNKNOWN")
        // Restoring an expired target needs two things: the signed command must set
        // `allowExpiredTarget`, and the local `allowExceptionalExpiredRollback` source must return
        // true.
        val targetExpired = nowEpochMillis() >= target.policy.expiresAtEpochMillis
        if (targetExpired && !(command.allowExpiredTarget && allowExceptionalExpiredRollback())) {
            return rejected("ROLLBACK_TARGET_EXPIRED")
        }
        return runCatching {
            store.commitRollback(command.rollbackSequence, command.targetPolicySha256)
            G4PolicyInstallResult.RolledBack(command.targetPolicySha256, command.rollbackSequence)
        }.getOrElse { rejected("ROLLBACK_STORAGE_COMMIT") }
    }

    // The domain labels end in a newline, which separates the label from the payload bytes inside
    // the signed message.
    companion object {
        const val ENVELOPE_SCHEMA = "ixrolor-g4-signed-envelope-v1"
        const val POLICY_SCHEMA = "ixrolor-g4-model-policy-v2"
        const val ROLLBACK_SCHEMA = "ixrolor-g4-rollback-command-v1"
        private const val MODEL_DOMAIN = "IXROLOR:G4:MODEL_POLICY:V1\n"
        private const val ROLLBACK_DOMAIN = "IXROLOR:G4:ROLLBACK_COMMAND:V1\n"
    }
}
