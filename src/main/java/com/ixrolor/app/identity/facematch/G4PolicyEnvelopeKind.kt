/*
 * Names the two kinds of signed envelope: a model policy or a rollback command.
 */
package com.ixrolor.app.identity.facematch

enum class G4PolicyEnvelopeKind { MODEL_POLICY, ROLLBACK_COMMAND }
