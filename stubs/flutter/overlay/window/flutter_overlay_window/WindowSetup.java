// Stand-in for the flutter_overlay_window plugin's WindowSetup: the static window settings that
// its OverlayService reads when it starts.
package flutter.overlay.window.flutter_overlay_window;

public abstract class WindowSetup {
    static int width = -1;
    static int height = -1;
    static String overlayTitle = "";
    static String overlayContent = "";
    static boolean enableDrag = false;
    static String positionGravity = "none";
    static String gravity = "center";
    static String flag = "default";
    static String notificationVisibility = "visibilityPrivate";

    static void setGravityFromAlignment(String alignment) {
        // The plugin maps this name to a Gravity value; here it is kept as given.
        gravity = alignment;
    }

    static void setFlag(String name) {
        flag = name;
    }

    static void setNotificationVisibility(String name) {
        notificationVisibility = name;
    }
}
