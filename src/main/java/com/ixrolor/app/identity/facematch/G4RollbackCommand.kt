/*
 * Holds a rollback order: its sequence, issue and expiry times, source and target policy hashes,
 * reason id and expired-target flag.
 */
package com.ixrolor.app.identity.facematch

data class G4RollbackCommand(
    val schemaVersion: String,
    val rollbackSequence: Long,
    val issuedAtEpochMillis: Long,
    val expiresAtEpochMillis: Long,
    val fromPolicySha256: String,
    val targetPolicySha256: String,
    val reasonId: String,
    val allowExpiredTarget: Boolean
)
