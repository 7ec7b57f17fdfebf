/*
 * Captures a native coordinator, a text argument and a pending reply so that an evaluation can be
 * handed off as a Runnable and carried out later by IxrolorScannerBridge.
 */
package com.ixrolor.app.identity;

import com.ixrolor.app.identity.facematch.G4NativeCoordinator;
import com.ixrolor.app.identity.liveness.G5NativeCoordinator;

/** Runs a native G4 or G5 evaluation; kind 0 selects G5. */
public final class EvaluationTask implements Runnable {
  public final int kind;
  public final AutoCloseable target;
  public final String text;
  public final Object payload;

  public EvaluationTask(AutoCloseable target, String text, Object payload, int kind) {
    this.kind = kind; this.target = target; this.text = text; this.payload = payload;
  }

  @Override
  public void run() {
    // Any kind other than 0, including negative values, takes the G4 path. If target or payload
    // does not match the chosen path, the cast throws ClassCastException.
    switch (kind) {
      case 0 -> IxrolorScannerBridge.runG5Evaluation((G5NativeCoordinator) target, text, (IxrolorScannerBridge.PendingG5Reply) payload);
      default -> IxrolorScannerBridge.runG4Evaluation((G4NativeCoordinator) target, text, (IxrolorScannerBridge.PendingG4Reply) payload);
    }
  }
}
