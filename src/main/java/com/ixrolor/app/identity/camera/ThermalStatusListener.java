/*
 * Bridges PowerManager thermal notifications to the camera controller by passing the status code,
 * unchanged, to a static handler.
 */
package com.ixrolor.app.identity.camera;

import android.os.PowerManager;

/** Forwards system thermal status changes to AndroidCameraXController. */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {
  public final AndroidCameraXController controller;

  public ThermalStatusListener(AndroidCameraXController controller) {
    this.controller = controller;
  }

  @Override
  public void onThermalStatusChanged(int status) {
    // The status is one of the PowerManager THERMAL_STATUS constants; what each level means is
    // decided inside AndroidCameraXController.
    AndroidCameraXController.onThermalStatus(controller, status);
  }
}
