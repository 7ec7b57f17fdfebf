package app.capture;

import android.util.Log;

/** Logging helper shared by the app's background work. */
public final class AppUtils {
   private AppUtils() {
   }

   /** Logs a warning: the message followed by the throwable's class and message. */
   public static void logWarning(String msg, String tag, Throwable thrown) {
      // thrown must not be null, since its class is read. msg is joined to the class name with no
      // separator.
      Log.w(tag, msg + thrown.getClass().getSimpleName() + ": " + thrown.getMessage());
   }
}
