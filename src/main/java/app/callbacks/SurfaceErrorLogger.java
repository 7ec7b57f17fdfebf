/*
 * Shared, stateless completion callback for surface setup. It logs a non-null error at ERROR level
 * when the "CXCP" tag allows it and always returns Unit.
 */
package app.callbacks;

import core.AppLogger;

import android.util.Log;

import androidx.camera.camera2.impl.Camera2Logger;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SurfaceErrorLogger implements Function1 {
   public static final SurfaceErrorLogger INSTANCE = new SurfaceErrorLogger();

   @Override
   public final Object invoke(Object argument) {
      Throwable error = (Throwable)argument;
      // A null argument means success and is ignored. Cancellation is also skipped, so only real
      // setup failures are logged.
      if (error != null && !(error instanceof CancellationException)) {
         if (AppLogger.isLoggable(Log.ERROR, "CXCP")) {
            Log.e(Camera2Logger.a, "Surface setup error!", error);
         }
      }

      return Unit.INSTANCE;
   }
}
