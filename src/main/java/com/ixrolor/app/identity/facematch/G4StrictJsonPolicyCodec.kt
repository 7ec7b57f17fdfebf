/*
 * Turns raw bytes into signed-policy envelopes, model policies and rollback commands, and rejects
 * any input that strays from the expected shape. Each decode call goes through the same steps:
 * parse checks size and strict UTF-8, then hands the text to StrictJsonParser. Next, objectValue
 * enforces the exact key set, and the typed accessors at the bottom pull out each field. The
 * envelope's payload comes back as raw bytes, the input type that decodePolicy and decodeRollback
 * take. Failures throw IllegalArgumentException from require or IllegalStateException from error,
 * so callers must be ready for both.
 */
package com.ixrolor.app.identity.facematch

import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction

/** JSON decode boundary: exact field sets and strict base64url. */
class G4StrictJsonPolicyCodec : G4PolicyCodec {
    override fun decodeEnvelope(bytes: ByteArray): G4SignedPolicyEnvelope {
        val object_ = objectValue(parse(bytes), ENVELOPE_FIELDS, ENVELOPE_REQUIRED)
        // Only these two literal kind strings are accepted; any other value throws.
        val kind = when (string(object_, "kind")) {
            "MODEL_POLICY" -> G4PolicyEnvelopeKind.MODEL_POLICY
            "ROLLBACK_COMMAND" -> G4PolicyEnvelopeKind.ROLLBACK_COMMAND
            else -> error("unknown envelope kind")
        }
        return G4SignedPolicyEnvelope(
            schemaVersion = string(object_, "schema_version"),
            kind = kind,
            keyId = string(object_, "key_id"),
            algorithm = string(object_, "algorithm"),
            payload = decodeBase64Url(string(object_, "payload_b64"), maximumDecodedBytes = 1048576),
            signature = decodeBase64Url(string(object_, "signature_b64"), maximumDecodedBytes = 64)
                .also { require(it.size == 64) },
        )
    }

    override fun decodePolicy(payload: ByteArray): G4SignedModelPolicy {
        val object_ = objectValue(parse(payload), POLICY_FIELDS, POLICY_REQUIRED)
        // At most 64 combinations are allowed. Allowed and required sets are the same, so each
        // combination must carry all nine fields and nothing else.
        val allowedCombinations = array(object_, "allowed_combinations", maximum = 64).map { value ->
            val fields = objectValue(value, COMBINATION_FIELDS, COMBINATION_FIELDS)
            G4SignedAllowedCombination(
                modelId = string(fields, "model_id"),
                modelSha256 = string(fields, "model_sha256"),
                preprocessingVersion = string(fields, "preprocessing_version"),
                runtimeVersion = string(fields, "runtime_version"),
                comparatorVersion = string(fields, "comparator_version"),
                thresholdPolicyVersion = string(fields, "threshold_policy_version"),
                platforms = stringSet(fields, "platforms", maximum = 8),
                notBeforeEpochMillis = fields.requireLong("not_before_epoch_ms"),
                notAfterEpochMillis = fields.requireLong("not_after_epoch_ms"),
            )
        }
        return G4SignedModelPolicy(
            schemaVersion = string(object_, "schema_version"),
            policyId = string(object_, "policy_id"),
            sequence = object_.requireLong("sequence"),
            issuedAtEpochMillis = object_.requireLong("issued_at_epoch_ms"),
            expiresAtEpochMillis = object_.requireLong("expires_at_epoch_ms"),
            minimumAppBuild = object_.requireLong("minimum_app_build"),
            killSwitch = object_.requireBoolean("kill_switch"),
            allowedCombinations = allowedCombinations,
            blockedModelHashes = stringSet(object_, "blocked_model_hashes", maximum = 256),
            noticesRevision = optionalString(object_, "notices_revision"),
        )
    }

    override fun decodeRollback(payload: ByteArray): G4RollbackCommand {
        val object_ = objectValue(parse(payload), ROLLBACK_FIELDS, ROLLBACK_REQUIRED)
        // allow_expired_target is the only optional rollback field, and leaving it out means
        // false.
        return G4RollbackCommand(
            schemaVersion = string(object_, "schema_version"),
            rollbackSequence = object_.requireLong("rollback_sequence"),
            issuedAtEpochMillis = object_.requireLong("issued_at_epoch_ms"),
            expiresAtEpochMillis = object_.requireLong("expires_at_epoch_ms"),
            fromPolicySha256 = string(object_, "from_policy_sha256"),
            targetPolicySha256 = string(object_, "target_policy_sha256"),
            reasonId = string(object_, "reason_id"),
            allowExpiredTarget = optionalBoolean(object_, "allow_expired_target") ?: false,
        )
    }

    private fun parse(bytes: ByteArray): JsonValue {
        // Input must be between 1 and 1048576 bytes, which matches the envelope's payload cap.
        require(bytes.isNotEmpty() && bytes.size <= 1048576)
        // With REPORT, malformed or unmappable UTF-8 throws CharacterCodingException instead of
        // being silently replaced.
        val text = Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString()
        return StrictJsonParser(text).parse()
    }

    private fun decodeBase64Url(value: String, maximumDecodedBytes: Int): ByteArray {
        require(value.isNotEmpty() && "=" !in value)
        // This caps the character count for the decoded size, computed in Long. Worked example: 64
        // bytes gives (256+2)/3 = 86 characters, which is exactly enough for 512 bits.
        require(value.length <= (maximumDecodedBytes * 4L + 2) / 3)
        require(value.all { it.isLetterOrDigit() || it == '-' || it == '_' })
        // A length with remainder 1 mod 4 leaves only 6 bits, too few to form a final byte.
        require(value.length % 4 != 1)
        // The output holds floor(6·length/8) bytes, so 86 characters give 64 bytes.
        val output = ByteArray(value.length * 6 / 8)
        var accumulator = 0
        var bits = 0
        var writePosition = 0
        value.forEach { character ->
            val code = character.code
            val newValue = when (character) {
                in 'A'..'Z' -> code - 'A'.code
                in 'a'..'z' -> code - 'a'.code + 26
                in '0'..'9' -> code - '0'.code + 52
                '-' -> 62
                '_' -> 63
                else -> error("invalid base64url")
            }
            // Each character adds 6 bits, and a byte is emitted once 8 or more bits are pending.
            // The remaining low bits are kept for the next step.
            accumulator = (accumulator shl 6) or newValue
            bits += 6
            if (bits >= 8) {
                bits -= 8
                output[writePosition++] = ((accumulator shr bits) and 0xff).toByte()
                accumulator = accumulator and ((1 shl bits) - 1)
            }
        }
        // Any leftover bits must be zero, so every byte string has exactly one accepted encoding.
        // Worked example: "AQ" decodes to [0x01] with nothing left over. "AR" also yields 0x01 but
        // leaves a set bit, so it is rejected.
        require(writePosition == output.size && accumulator == 0) { "non-canonical base64url" }
        return output
    }

    companion object {
        private val ENVELOPE_FIELDS = setOf(
            "schema_version", "kind", "key_id", "algorithm", "payload_b64", "signature_b64",
        )
        private val ENVELOPE_REQUIRED = ENVELOPE_FIELDS

        private val POLICY_REQUIRED = setOf(
            "schema_version", "policy_id", "sequence", "issued_at_epoch_ms", "expires_at_epoch_ms",
            "minimum_app_build", "kill_switch", "allowed_combinations", "blocked_model_hashes",
        )
        /**
         * notices_revision is allowed but not required.
         */
        private val POLICY_FIELDS = POLICY_REQUIRED + "notices_revision"
        private val COMBINATION_FIELDS = setOf(
            "model_id", "model_sha256", "preprocessing_version", "runtime_version",
            "comparator_version", "threshold_policy_version", "platforms",
            "not_before_epoch_ms", "not_after_epoch_ms",
        )

        private val ROLLBACK_REQUIRED = setOf(
            "schema_version", "rollback_sequence", "issued_at_epoch_ms", "expires_at_epoch_ms",
            "from_policy_sha256", "target_policy_sha256", "reason_id",
        )
        private val ROLLBACK_FIELDS = ROLLBACK_REQUIRED + "allow_expired_target"
    }
}

/**
 * Rejects non-objects, keys outside allowed, and objects missing any required key.
 */
internal fun objectValue(value: JsonValue, allowed: Set<String>, required: Set<String>): JsonValue.Object {
    val object_ = value as? JsonValue.Object ?: error("object required")
    require(object_.fields.keys.all(allowed::contains) && object_.fields.keys.containsAll(required))
    return object_
}

/**
 * A missing field and a non-string field both throw, with the field name in the message.
 */
internal fun string(object_: JsonValue.Object, name: String): String =
    (object_.fields[name] as? JsonValue.StringValue)?.value ?: error("string required: $name")

/**
 * Only absence gives null. An explicit JSON null is a present NullValue, so it reaches the let
 * branch and throws.
 */
internal fun optionalString(object_: JsonValue.Object, name: String): String? =
    (object_.fields[name] as? JsonValue.StringValue)?.value ?: object_.fields[name]?.let { error("string required: $name") }

/**
 * Only LongValue is accepted, so any other JSON type throws.
 */
internal fun JsonValue.Object.requireLong(name: String): Long =
    (fields[name] as? JsonValue.LongValue)?.value ?: error("integer required: $name")

internal fun JsonValue.Object.requireBoolean(name: String): Boolean =
    (fields[name] as? JsonValue.BooleanValue)?.value ?: error("boolean required: $name")

/**
 * Same rule as optionalString: absent gives null, while a present non-boolean, including JSON
 * null, throws.
 */
internal fun optionalBoolean(object_: JsonValue.Object, name: String): Boolean? =
    (object_.fields[name] as? JsonValue.BooleanValue)?.value
        ?: object_.fields[name]?.let { error("boolean required: $name") }

/**
 * The size cap is checked before any element is examined.
 */
internal fun array(object_: JsonValue.Object, name: String, maximum: Int): List<JsonValue> =
    (object_.fields[name] as? JsonValue.Array)?.items?.also { require(it.size <= maximum) }
        ?: error("array required: $name")

internal fun stringSet(object_: JsonValue.Object, name: String, maximum: Int): Set<String> {
    val values = array(object_, name, maximum).map { (it as? JsonValue.StringValue)?.value ?: error("string array required") }
    // Duplicates are rejected rather than merged. Worked example: ["a","a"] has 2 entries but a
    // set size of 1, so it fails.
    require(values.toSet().size == values.size)
    return values.toSet()
}
