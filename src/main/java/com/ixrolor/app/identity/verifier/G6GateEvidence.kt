/*
 * Holds one gate's outcome and its version string, used by assemble().
 */
package com.ixrolor.app.identity.verifier

data class G6GateEvidence(val outcome: G6GateOutcome, val version: String)
