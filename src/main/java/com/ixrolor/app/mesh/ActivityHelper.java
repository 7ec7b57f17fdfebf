/*
 * Groups small static calls behind one holder: building a DelegateLastClassLoader and setting the
 * show-when-locked and turn-screen-on flags on the alert and ring activities.
 */
package com.ixrolor.app.mesh;

import dalvik.system.DelegateLastClassLoader;

/** Static helpers for a delegate-last class loader and lock-screen window flags. */
public abstract class ActivityHelper {
  /**
   * DelegateLastClassLoader searches the boot classpath first, then the given source path, then
   * the parent.
   */
  public static DelegateLastClassLoader createClassLoader(String source, ClassLoader parent) {
    return new DelegateLastClassLoader(source, parent);
  }
  public static void noop() {}
  /**
   * setShowWhenLocked and setTurnScreenOn are Activity methods added in API 27, so these helpers
   * need that level.
   */
  public static void showWhenLockedAlert(AlertWakeActivity activity) { activity.setShowWhenLocked(true); }
  public static void turnScreenOnAlert(AlertWakeActivity activity) { activity.setTurnScreenOn(true); }
  public static void showWhenLockedRing(RingActivity activity) { activity.setShowWhenLocked(true); }
  public static void turnScreenOnRing(RingActivity activity) { activity.setTurnScreenOn(true); }
}
