/*
 * Holds one rollback request: its sequence, validity window, hashes and reason.
 */
package com.ixrolor.app.identity.liveness

data class G5RollbackCommand(
    val schema: String,
    val sequence: Long,
    val issuedAtMs: Long,
    val expiresAtMs: Long,
    val fromHash: String,
    val targetHash: String,
    val reason: String
)
