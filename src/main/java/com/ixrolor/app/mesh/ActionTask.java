/*
 * Lets eight MeshBridge operations share one Runnable class; each receives the bridge and the
 * pending reply, which is passed through untouched.
 */
package com.ixrolor.app.mesh;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runs a MeshBridge operation that answers through a method channel reply,
 * selected by kind.
 */
public final class ActionTask implements Runnable {
  public final int kind;
  public final MeshBridge bridge;
  public final MethodChannel.Result result;

  public ActionTask(MeshBridge bridge, MethodChannel.Result result, int kind) {
    this.bridge = bridge;
    this.kind = kind;
    this.result = result;
  }

  @Override
  public void run() {
    // Kinds 0 through 6 map one-to-one to the operations below; any other value, negatives
    // included, requests status. For example, kind 4 seals the vault and kind 9 returns status.
    switch (kind) {
      case 0 -> MeshBridge.joinFromFile(bridge, result);
      case 1 -> MeshBridge.lanReceiveState(bridge, result);
      case 2 -> MeshBridge.lanAddress(bridge, result);
      case 3 -> MeshBridge.vaultState(bridge, result);
      case 4 -> MeshBridge.sealVault(bridge, result);
      case 5 -> MeshBridge.unsealVault(bridge, result);
      case 6 -> MeshBridge.leave(bridge, result);
      default -> MeshBridge.status(bridge, result);
    }
  }
}
