/*
 * Posts, as a Runnable, a method channel answer that carries one String and is built by one of six
 * MeshBridge reply helpers.
 */
package com.ixrolor.app.mesh;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a method channel reply with a String value, selected by kind.
 */
public final class StringReply implements Runnable {
  public final MethodChannel.Result result;
  public final String text;
  public final int kind;

  /**
   * The two constructors differ only in parameter order and leave the same state.
   */
  public StringReply(String text, MethodChannel.Result result, int kind) {
    this.text = text;
    this.result = result;
    this.kind = kind;
  }

  public StringReply(MethodChannel.Result result, String text, int kind) {
    this.result = result;
    this.text = text;
    this.kind = kind;
  }

  @Override
  public void run() {
    // Kinds 0 to 4 pick the reply named on each line and any other value the LAN state reply. For
    // example, kind 3 sends the join failure text and kind 7 a LAN state.
    switch (kind) {
      case 0 -> MeshBridge.replySuccess(result, text);
      case 1 -> MeshBridge.replyLanError(result, text);
      case 2 -> MeshBridge.replyAddress(result, text);
      case 3 -> MeshBridge.replyJoinFailed(result, text);
      case 4 -> MeshBridge.replyStatus(result, text);
      default -> MeshBridge.replyLanState(result, text);
    }
  }
}
