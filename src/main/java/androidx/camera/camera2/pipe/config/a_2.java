package androidx.camera.camera2.pipe.config;

/**
 * Builder holding component a; b stays null until assigned.
 */
public final class a_2 implements Camera2ControllerComponent.Builder {
  public Camera2ControllerConfig b;

  public final c_2 a;

  public a_2(c_2 component) {
    this.a = component;
  }
}
