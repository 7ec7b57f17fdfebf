package com.ixrolor.app.mesh;

import kotlin.jvm.functions.Function0;

/**
 * Runs a MeshBridge operation taking a String and a boolean, selected by kind:
 * forgetReceived(0) · quickSaveSet(1) · coworkerAnswer(any other).
 */
public final class IntStringTask implements Function0 {
  public final int kind;
  public final String text;
  public final boolean flag;

  public IntStringTask(int kind, String text, boolean flag) {
    this.kind = kind;
    this.text = text;
    this.flag = flag;
  }

  @Override
  public Object invoke() {
    // The flag is passed to the two-argument overloads. Kind numbers here differ from StringTask,
    // where forgetReceived is 5 and quickSaveSet is 6.
    return switch (kind) {
      case 0 -> MeshBridge.forgetReceived(text, flag);
      case 1 -> MeshBridge.quickSaveSet(text, flag);
      default -> MeshBridge.coworkerAnswer(text, flag);
    };
  }
}
