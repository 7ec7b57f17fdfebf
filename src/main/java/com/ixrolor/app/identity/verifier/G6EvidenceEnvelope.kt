/*
 * Assembles and checks a record of thirty ASCII string fields for an identity verification
 * ceremony and serializes it as compact JSON in insertion order. assemble() inserts the fields in
 * sorted key order and chains a SHA-256 binding digest through five gate results, starting from
 * the challenge digest. It then runs validate(), which rechecks sizes, character sets, ids and
 * timestamps and recomputes the same chain. digestHex() hashes the ASCII bytes of canonicalJson().
 */
package com.ixrolor.app.identity.verifier

import java.security.MessageDigest
import java.time.Instant
import java.util.UUID

class G6EvidenceEnvelope private constructor(private val fields: LinkedHashMap<String, String>) {
    /**
     * Only backslash and double quote are escaped, and validate() limits every value to printable
     * ASCII, so control characters never reach this output.
     */
    fun canonicalJson(): String = fields.entries.joinToString(",", "{", "}") { (k, v) -> "${k.json()}:${v.json()}" }
    /**
     * US_ASCII suffices because the keys are ASCII and validate() rejects any value outside the
     * range from space to tilde.
     */
    fun digestHex(): String = canonicalJson().toByteArray(Charsets.US_ASCII).sha256()
    // Returns a fresh copy; never a mutable view of the fields.
    fun toMap(): Map<String, String> = LinkedHashMap(fields)

    fun validate() {
        // There must be exactly thirty fields, each 1 to 128 printable ASCII characters, so an
        // empty placeholder left in the map fails here.
        require(fields.size == 30 && fields.values.all { it.length in 1..128 && it.all { c -> c in ' '..'~' } })
        require(fields["evidence_schema_version"] == SCHEMA_VERSION && fields["verifier_version"] == VERIFIER_VERSION && fields["platform"] in setOf("android", "ios"))
        // A value that cannot be parsed as a UUID makes require throw IllegalArgumentException.
        listOf("ceremony_id", "registration_session_id", "request_id").forEach { require(runCatching { UUID.fromString(fields.getValue(it)) }.isSuccess) }
        listOf("challenge_digest", "device_binding_digest", "platform_assertion_digest", "user_binding_digest", "g1_binding_digest", "g2_binding_digest", "g3_binding_digest", "g4_binding_digest", "g5_binding_digest").forEach {
            require(fields.getValue(it).matches(DIGEST))
        }
        // A malformed timestamp throws DateTimeParseException from Instant.parse rather than
        // IllegalArgumentException.
        val issuedAt = Instant.parse(fields.getValue("issued_at"))
        val expiresAt = Instant.parse(fields.getValue("expires_at"))
        // Both timestamps must be whole seconds, and issued_at must be strictly before expires_at,
        // so equal times are rejected.
        require(issuedAt.nano == 0 && expiresAt.nano == 0 && issuedAt.isBefore(expiresAt))
        var binding = fields.getValue("challenge_digest")
        (1..5).forEach { i ->
            val key = "g$i"
            val outcome = fields.getValue("${key}_outcome")
            val version = fields.getValue("${key}_version")
            // The outcome must be one of the three enum wire strings, and the version must be 1 to
            // 64 letters, digits, dots, underscores or hyphens.
            require(outcome in G6GateOutcome.entries.map { it.wire } && version.matches(VERSION))
            binding = gateBinding(fields, key, outcome, version, binding)
            // The recomputed chain value is compared with MessageDigest.isEqual, so a stored
            // digest that breaks the chain at any gate fails.
            require(MessageDigest.isEqual(binding.toByteArray(), fields.getValue("${key}_binding_digest").toByteArray()))
        }
    }

    companion object {
        const val SCHEMA_VERSION = "ixrolor-g6-evidence-v1"
        const val VERIFIER_VERSION = "ixrolor-g6-verifier-v1"
        private val DIGEST = Regex("^[a-f0-9]{64}$")
        private val VERSION = Regex("^[A-Za-z0-9._-]{1,64}$")
        /**
         * This prefix is the first element of every gate binding input, and each element is
         * NUL-separated.
         */
        private const val BINDING_DOMAIN = "IXROLOR-G6-GATE-BINDING-V1\u0000"

        private fun String.json() = buildString { append('"'); for (c in this@json) append(when(c){'\\'->"\\\\";'"'->"\\\"";else->c}); append('"') }
        /**
         * Produces 64 lowercase hex characters, which is the form DIGEST accepts.
         */
        private fun ByteArray.sha256() = MessageDigest.getInstance("SHA-256").digest(this).joinToString("") { "%02x".format(it) }
        // Each gate's binding digest chains over the previous one, starting from the challenge digest.
        private fun gateBinding(fields: Map<String, String>, gate: String, outcome: String, version: String, previous: String) =
            listOf(BINDING_DOMAIN, gate, fields.getValue("ceremony_id"), fields.getValue("request_id"), fields.getValue("registration_session_id"), fields.getValue("challenge_digest"), fields.getValue("user_binding_digest"), fields.getValue("device_binding_digest"), outcome, version, previous).joinToString("\u0000").toByteArray().sha256()

        /**
         * Instant.toString gives ISO-8601 UTC text, which Instant.parse in validate() reads back.
         */
        private fun Instant.wire(): String {
            require(nano == 0) { "G6 timestamps require whole seconds." }
            return toString()
        }

        fun assemble(
            appVersion: String, ceremonyId: String, challengeDigest: String,
            deviceBindingDigest: String, expiresAt: Instant, gates: List<G6GateEvidence>,
            issuedAt: Instant, platform: String, platformAssertionDigest: String,
            policyVersion: String, registrationSessionId: String, requestId: String,
            trustBundleVersion: String, userBindingDigest: String,
        ): G6EvidenceEnvelope {
            // The binding chain and validate() both assume gates g1 through g5.
            require(gates.size == 5) { "G6 requires exactly five gates." }
            // Keys are inserted in sorted order, which canonicalJson() keeps.
            val fields = linkedMapOf(
                "app_version" to appVersion, "ceremony_id" to ceremonyId,
                "challenge_digest" to challengeDigest, "device_binding_digest" to deviceBindingDigest,
                "evidence_schema_version" to SCHEMA_VERSION, "expires_at" to expiresAt.wire(),
            )
            // Empty placeholders reserve each binding key's sorted position, since a later update
            // does not move a key in a LinkedHashMap.
            gates.forEachIndexed { i, gate ->
                val key = "g${i + 1}"; fields["${key}_binding_digest"] = ""; fields["${key}_outcome"] = gate.outcome.wire; fields["${key}_version"] = gate.version
            }
            fields["issued_at"] = issuedAt.wire()
            fields["platform"] = platform
            fields["platform_assertion_digest"] = platformAssertionDigest
            fields["policy_version"] = policyVersion
            fields["registration_session_id"] = registrationSessionId
            fields["request_id"] = requestId
            fields["trust_bundle_version"] = trustBundleVersion
            fields["user_binding_digest"] = userBindingDigest
            fields["verifier_version"] = VERIFIER_VERSION
            // Each gate's digest covers the previous one, so g1 builds on the challenge digest and
            // g5 covers the whole chain.
            var binding = challengeDigest
            gates.forEachIndexed { i, gate ->
                val key = "g${i + 1}"
                binding = gateBinding(fields, key, gate.outcome.wire, gate.version, binding)
                fields["${key}_binding_digest"] = binding
            }
            // Bad caller input, such as a non-UUID id or an unknown platform, throws
            // IllegalArgumentException here.
            return G6EvidenceEnvelope(fields).also { it.validate() }
        }
    }
}
