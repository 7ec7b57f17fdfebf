/*
 * Adapts three CameraGeometryCoordinator entry points to a single Kotlin Function1, so one class
 * can serve as the frame, failure or start callback, with kind fixed at construction.
 */
package com.ixrolor.app.identity.camera;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/** Dispatches geometry callbacks to CameraGeometryCoordinator by kind. */
public final class CameraGeometryCallback implements Function1 {
  public final int kind;
  public final CameraGeometryCoordinator coordinator;

  public CameraGeometryCallback(CameraGeometryCoordinator coordinator, int kind) {
    this.coordinator = coordinator;
    this.kind = kind;
  }

  @Override
  public Object invoke(Object value) {
    // Kind 0 expects a BorrowedYuv420Frame, 1 a CameraCaptureFailure, and any other value a kotlin
    // Result; the coordinator's return value is handed back unchanged.
    return switch (kind) {
      case 0 -> CameraGeometryCoordinator.forwardFrame(coordinator, (BorrowedYuv420Frame) value);
      case 1 -> CameraGeometryCoordinator.handleTerminal(coordinator, (CameraCaptureFailure) value);
      default -> CameraGeometryCoordinator.handleStarted(coordinator, (Result) value);
    };
  }
}
