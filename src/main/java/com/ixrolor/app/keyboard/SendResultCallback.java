/*
 * Binds a KeyboardBridge and a pending method channel reply into a Kotlin Function1 that is later
 * called with a ClipSendResult.
 */
package com.ixrolor.app.keyboard;

import com.ixrolor.app.clip.ClipSendResult;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function1;

/**
 * Passes a clip send result with its method channel reply to KeyboardBridge, selected by kind.
 */
public final class SendResultCallback implements Function1 {
  public final MethodChannel.Result result;
  public final int kind;
  public final KeyboardBridge bridge;

  public SendResultCallback(KeyboardBridge bridge, final MethodChannel.Result result, int kind) {
    this.kind = kind;
    this.bridge = bridge;
    this.result = result;
  }

  @Override
  public Object invoke(final Object value) {
    ClipSendResult clipResult = (ClipSendResult) value;
    // Kind 0 uses postSendOutcome and any other kind postResendOutcome. This numbering is the
    // reverse of MainThreadReplyRunnable, where 0 selects the resend reply, so the kinds do not
    // carry over between the two classes.
    switch (kind) {
      case 0 -> { return KeyboardBridge.postSendOutcome(bridge, result, clipResult); }
      default -> { return KeyboardBridge.postResendOutcome(bridge, result, clipResult); }
    }
  }
}
