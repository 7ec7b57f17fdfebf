package com.ixrolor.app.mesh;

import kotlin.jvm.functions.Function0;

/**
 * Runs a single-String MeshBridge operation selected by kind:
 * desktopPut(0) · pairDesktop(1) · desktopDownload(2) ·
 * coworkerSend(3) · coworkerAnswer(4) · forgetReceived(5) ·
 * quickSaveSet(6) · setAlarm(7) · ping(any other).
 */
public final class StringTask implements Function0 {
  public final int kind;
  public final String text;

  public StringTask(String arg, int kind) {
    this.kind = kind;
    this.text = arg;
  }

  @Override
  public Object invoke() {
    String first = text;
    return switch (kind) {
      case 0 -> MeshBridge.desktopPut(first);
      case 1 -> MeshBridge.pairDesktop(first);
      case 2 -> MeshBridge.desktopDownload(first);
      case 3 -> MeshBridge.coworkerSend(first);
      case 4 -> MeshBridge.coworkerAnswer(first);
      case 5 -> MeshBridge.forgetReceived(first);
      case 6 -> MeshBridge.quickSaveSet(first);
      case 7 -> MeshBridge.setAlarm(first);
      // Unknown kinds fall through to ping instead of failing.
      default -> MeshBridge.ping(first);
    };
  }
}
