/*
 * Wraps the G3CameraOverlay attach and detach steps as a Runnable so either one can be posted to
 * run later.
 */
package com.ixrolor.app.identity.camera;

/** Runs an overlay attach (kind 0) or detach step. */
public final class OverlayTask implements Runnable {
  public final int kind;
  public final G3CameraOverlay overlay;

  public OverlayTask(G3CameraOverlay overlay, int kind) {
    this.overlay = overlay;
    this.kind = kind;
  }

  @Override
  public void run() {
    // Any kind other than 0, negatives included, detaches.
    switch (kind) {
      case 0 -> G3CameraOverlay.attach(overlay);
      default -> G3CameraOverlay.detach(overlay);
    }
  }
}
