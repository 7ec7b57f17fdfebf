/*
 * Wraps nine one-argument MeshBridge operations as a Kotlin Function0, so one captured String
 * reaches the operation chosen by kind when the function is invoked.
 */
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
    // Kinds 0 to 7 each map to one operation, and any other value, negatives included, calls ping.
    // The desktopPut, desktopDownload, coworkerAnswer, forgetReceived and quickSaveSet calls here
    // take one argument, unlike the same-named two-argument calls in ArgsTask and IntStringTask.
    return switch (kind) {
      case 0 -> MeshBridge.desktopPut(text);
      case 1 -> MeshBridge.pairDesktop(text);
      case 2 -> MeshBridge.desktopDownload(text);
      case 3 -> MeshBridge.coworkerSend(text);
      case 4 -> MeshBridge.coworkerAnswer(text);
      case 5 -> MeshBridge.forgetReceived(text);
      case 6 -> MeshBridge.quickSaveSet(text);
      case 7 -> MeshBridge.setAlarm(text);
      default -> MeshBridge.ping(text);
    };
  }
}
