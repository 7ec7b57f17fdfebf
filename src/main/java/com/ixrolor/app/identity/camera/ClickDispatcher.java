/*
 * Serves as one View.OnClickListener for four unrelated targets: the camera overlay, the keyboard
 * service, and the alert and ring activities.
 */
package com.ixrolor.app.identity.camera;

import android.view.View;

import com.ixrolor.app.keyboard.IxrolorKeyboardService;
import com.ixrolor.app.mesh.AlertWakeActivity;
import com.ixrolor.app.mesh.RingActivity;

import kotlin.jvm.functions.Function0;

/** Routes click events to the handler selected by kind. */
public final class ClickDispatcher implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public ClickDispatcher(Object target, int kind) {
    this.target = target;
    this.kind = kind;
  }

  @Override
  public void onClick(View view) {
    // Kind 0 treats target as a Function0 passed to G3CameraOverlay. Any value outside 0 to 2
    // falls to the ring activity's stop handler, so the target must then be a RingActivity or the
    // cast throws.
    switch (kind) {
      case 0 -> G3CameraOverlay.runOnClick((Function0) target, view);
      case 1 -> IxrolorKeyboardService.onSendNowClicked((IxrolorKeyboardService) target, view);
      case 2 -> AlertWakeActivity.handleClick((AlertWakeActivity) target, view);
      default -> RingActivity.onStopClick((RingActivity) target, view);
    }
  }
}
