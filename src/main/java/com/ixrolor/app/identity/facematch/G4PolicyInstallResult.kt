/*
 * Outcomes of installing a policy: a fresh install, a repeat of an already installed policy, a
 * rollback to a target hash, or a rejection carrying a reason string.
 */
package com.ixrolor.app.identity.facematch

sealed class G4PolicyInstallResult {
    data class Installed(val policyHash: String, val sequence: Long) : G4PolicyInstallResult()
    data class Idempotent(val policyHash: String, val sequence: Long) : G4PolicyInstallResult()
    data class RolledBack(val policyHash: String, val rollbackSequence: Long) : G4PolicyInstallResult()
    data class Rejected(val reason: String) : G4PolicyInstallResult()
}
