package androidx.camera.camera2.pipe.config;

/**
 * Builder holding cameraPipeComponentImpl; camera2ControllerConfig stays null until assigned.
 */
public final class Camera2ControllerComponentBuilder implements Camera2ControllerComponent.Builder {
  public Camera2ControllerConfig camera2ControllerConfig;

  public final CameraPipeComponentImpl cameraPipeComponentImpl;

  public Camera2ControllerComponentBuilder(CameraPipeComponentImpl component) {
    // component is stored as given, with no null check.
    this.cameraPipeComponentImpl = component;
  }
}
