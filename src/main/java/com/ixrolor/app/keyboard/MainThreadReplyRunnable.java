/*
 * Packages a method channel reply together with a clip send result so that answering the reply can
 * be posted as a Runnable.
 */
package com.ixrolor.app.keyboard;

import com.ixrolor.app.clip.ClipSendResult;

import io.flutter.plugin.common.MethodChannel;

/**
 * Hands a clip send result to a method channel reply, selected by kind.
 */
public final class MainThreadReplyRunnable implements Runnable {
  public final MethodChannel.Result result;
  public final ClipSendResult clipResult;
  public final int kind;

  public MainThreadReplyRunnable(final MethodChannel.Result result, final ClipSendResult clipResult, int kind) {
    this.kind = kind;
    this.result = result;
    this.clipResult = clipResult;
  }

  @Override
  public void run() {
    // Kind 0 reports the outcome as a resend and any other kind as a first send. Flutter accepts
    // only one answer per reply, so each instance should run once.
    switch (kind) {
      case 0 -> KeyboardBridge.replyResendOutcome(result, clipResult);
      default -> KeyboardBridge.replySendOutcome(result, clipResult);
    }
  }
}
