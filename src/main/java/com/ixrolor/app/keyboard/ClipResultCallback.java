/*
 * Lets a clip send callback be handed around as a Kotlin Function1 while keeping the keyboard
 * service instance bound to it.
 */
package com.ixrolor.app.keyboard;

import com.ixrolor.app.clip.ClipSendResult;

import kotlin.jvm.functions.Function1;

/**
 * Passes clip send results to IxrolorKeyboardService, selected by kind.
 */
public final class ClipResultCallback implements Function1 {
  public final int kind;
  public final IxrolorKeyboardService service;

  public ClipResultCallback(IxrolorKeyboardService service, int kind) {
    this.kind = kind;
    this.service = service;
  }

  @Override
  public Object invoke(final Object value) {
    // The cast runs before the switch, so a value that is not a ClipSendResult fails for either
    // kind.
    ClipSendResult result = (ClipSendResult) value;
    // Kind 0 only logs the relay result and other kinds go through onSendResult; either way the
    // returned value is passed back.
    switch (kind) {
      case 0 -> { return IxrolorKeyboardService.logClipRelayResult(service, result); }
      default -> { return IxrolorKeyboardService.onSendResult(service, result); }
    }
  }
}
