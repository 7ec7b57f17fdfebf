/*
 * One object serves as both the mesh-core event sink and the Flutter method call handler,
 * forwarding each to the same MeshBridge instance.
 */
package com.ixrolor.app.mesh;

import com.ixrolor.meshcore.EventSink;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Forwards mesh events and method channel calls to the bridge.
 */
public final class BridgeSink
    implements EventSink, MethodChannel.MethodCallHandler {
  public final MeshBridge bridge;

  public BridgeSink(MeshBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void onEvent(String name, String payloadJson) {
    // Events go through the static postEvent helper, while method calls go straight to the
    // bridge's instance method onCall.
    MeshBridge.postEvent(bridge, name, payloadJson);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    bridge.onCall(call, result);
  }
}
