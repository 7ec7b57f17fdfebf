/*
 * Distinguishes envelopes carrying an operational policy from those carrying a rollback command.
 */
package com.ixrolor.app.identity.liveness

enum class G5PolicyEnvelopeKind { OPERATIONAL_POLICY, ROLLBACK_COMMAND }
