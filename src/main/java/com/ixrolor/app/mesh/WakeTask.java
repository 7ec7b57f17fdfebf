package com.ixrolor.app.mesh;

import kotlin.jvm.functions.Function0;

/**
 * Invokes MeshBridge.wake with the captured kind and message id.
 */
public final class WakeTask implements Function0 {
  public final String messageId;

  public final int kind;

  public WakeTask(String messageId, int kind) {
    this.messageId = messageId;

    this.kind = kind;
  }

  @Override
  public Object invoke() {

    // Kind and id are passed as captured. The id may be null if it was constructed that way.
    return MeshBridge.wake(kind, messageId);
  }
}
