/*
 * Checks a bound challenge against the expected ceremony, user and device, then against its time
 * window. Only after both checks pass does it record the challenge id, so each id is accepted at
 * most once per verifier instance. The record lives only in memory. bindingDigest hashes the bound
 * fields and is not called by the verification path.
 */
package com.ixrolor.app.identity.liveness

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

internal class G5ChallengeVerifier(
    private val nowEpochMs: () -> Long = { System.currentTimeMillis() }
) {
    private val consumed = ConcurrentHashMap.newKeySet<String>()

    fun bindingDigest(challenge: G5BoundChallenge): String {
        // Fields are joined with NUL separators so that neighbouring values cannot merge. The
        // result is the lowercase hex SHA-256 of the UTF-8 bytes, always 64 characters.
        val canonical = listOf(
            challenge.challengeId, challenge.ceremonyId, challenge.userBinding,
            challenge.deviceBinding, challenge.bindingNonce, challenge.policyVersion,
            challenge.attemptNumber.toString(), challenge.actions.joinToString(",") { it.name }
        ).joinToString("\u0000")
        return MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    fun verifyAndConsume(
        challenge: G5BoundChallenge,
        ceremonyId: String,
        userBinding: String,
        deviceBinding: String
    ): G5Reason? {
        if (!challenge.trustedIssuer || challenge.ceremonyId != ceremonyId ||
            challenge.userBinding != userBinding || challenge.deviceBinding != deviceBinding
        ) return G5Reason.ACTIVE_CHALLENGE_BINDING_MISMATCH
        val now = nowEpochMs()
        // The window is half-open, running from the issue time inclusive up to the expiry time
        // exclusive.
        if (now < challenge.issuedAtEpochMs || now >= challenge.expiresAtEpochMs) {
            return G5Reason.ACTIVE_CHALLENGE_EXPIRED
        }
        // add() returns false when the id is already present, even if another thread stored it. A
        // replay is therefore reported only for an otherwise valid challenge.
        return if (consumed.add(challenge.challengeId)) null
        else G5Reason.ACTIVE_CHALLENGE_REPLAYED
    }
}
