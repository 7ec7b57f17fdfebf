/*
 * Exposes the two G5SignedPolicyManager envelope parsers as a Kotlin Function1, so a caller can
 * pass around a parser bound to one manager instance.
 */
package com.ixrolor.app.identity.liveness;

import kotlin.jvm.functions.Function1;

/** Dispatches envelope bytes to a G5SignedPolicyManager parser by kind. */
public final class PolicyParseTask implements Function1 {
  public final int kind;
  public final G5SignedPolicyManager manager;

  public PolicyParseTask(G5SignedPolicyManager manager, int kind) {
    this.manager = manager;
    this.kind = kind;
  }

  @Override
  public Object invoke(Object value) {
    // Kind 0 parses a rollback envelope and every other kind an install envelope; a value that is
    // not a byte array makes the cast throw.
    return switch (kind) {
      case 0 -> G5SignedPolicyManager.parseRollbackEnvelope(manager, (byte[]) value);
      default -> G5SignedPolicyManager.parseInstallEnvelope(manager, (byte[]) value);
    };
  }
}
