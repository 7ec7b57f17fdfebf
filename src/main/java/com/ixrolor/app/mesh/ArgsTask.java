package com.ixrolor.app.mesh;

import kotlin.jvm.functions.Function0;

/**
 * Runs a MeshBridge operation taking two Strings, selected by kind:
 * verifyPairRecovery(0) · desktopDownload(1) · desktopGet(2) ·
 * desktopPut(any other).
 */
public final class ArgsTask implements Function0 {
  public final int kind;
  public final String first;
  public final String second;

  public ArgsTask(String first, String second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object invoke() {
    // Argument order is passed through as given. Kind numbers differ from StringTask, where
    // desktopDownload is 2 and desktopPut is 0. Every value above 2 runs desktopPut.
    return switch (kind) {
      case 0 -> MeshBridge.verifyPairRecovery(first, second);
      case 1 -> MeshBridge.desktopDownload(first, second);
      case 2 -> MeshBridge.desktopGet(first, second);
      default -> MeshBridge.desktopPut(first, second);
    };
  }
}
