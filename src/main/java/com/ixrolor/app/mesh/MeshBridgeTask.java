/*
 * Wraps three no-argument MeshBridge queries as a Kotlin Function0 bound to a bridge instance, so
 * the call can be deferred and its value returned when invoked.
 */
package com.ixrolor.app.mesh;

import kotlin.jvm.functions.Function0;

/**
 * Runs a MeshBridge operation selected by kind:
 * 0 deviceName · 1 unsealVaultList · otherwise sealVaultList.
 */
public final class MeshBridgeTask implements Function0 {
  public final int kind;
  public final MeshBridge bridge;

  public MeshBridgeTask(MeshBridge bridge, int kind) {
    this.bridge = bridge;
    this.kind = kind;
  }

  @Override
  public Object invoke() {
    // Any kind other than 0 or 1 selects sealVaultList.
    return switch (kind) {
      case 0 -> MeshBridge.deviceName(bridge);
      case 1 -> MeshBridge.unsealVaultList(bridge);
      default -> MeshBridge.sealVaultList(bridge);
    };
  }
}
