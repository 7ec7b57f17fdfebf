package com.ixrolor.app.identity;

import java.util.Map;

/** Delivers result values to a pending G4 or G5 reply; kind 0 selects G5. */
public final class ReplyTask implements Runnable {
  public final int kind;
  public final Object target;
  public final Map values;

  public ReplyTask(Object target, Map values, int kind) {
    this.kind = kind; this.target = target; this.values = values;
  }

  @Override
  public void run() {
    // Any nonzero kind takes the G4 path. A payload of the wrong reply type fails at the cast, not
    // in the bridge.
    switch (kind) {
      case 0 -> IxrolorScannerBridge.finishG5Reply((IxrolorScannerBridge.PendingG5Reply) target, values);
      default -> IxrolorScannerBridge.finishG4Reply((IxrolorScannerBridge.PendingG4Reply) target, values);
    }
  }
}
