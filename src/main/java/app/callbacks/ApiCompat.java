/*
 * Static pass-through helpers over Android camera, audio and foreground-service APIs, each a
 * single platform call, cast or constructor with no state shared between them. Callers test an
 * exception with one of the instanceof helpers before casting it with asForegroundServiceException
 * or reading its message.
 */
package app.callbacks;

import android.app.ForegroundServiceStartNotAllowedException;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.MultiResolutionStreamInfo;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.camera.camera2.pipe.core.HandlerExecutor;

import java.util.ArrayList;

public abstract class ApiCompat {
   /**
    * Unchecked cast that throws ClassCastException unless the exception really is a
    * ForegroundServiceStartNotAllowedException, so test it first with
    * isForegroundServiceStateException.
    */
   public static ForegroundServiceStartNotAllowedException asForegroundServiceException(IllegalStateException exception) {
      return (ForegroundServiceStartNotAllowedException)exception;
   }

   public static ExtensionSessionConfiguration createExtensionSessionConfiguration(int extension, ArrayList outputs, HandlerExecutor executor, CameraExtensionSession.StateCallback callback) {
      return new ExtensionSessionConfiguration(extension, outputs, executor, callback);
   }

   /**
    * Arguments arrive as (format, streams) but the platform constructor takes the stream list
    * first, so (format, list) becomes new InputConfiguration(list, format).
    */
   public static InputConfiguration createInputConfiguration(int format, ArrayList streams) {
      return new InputConfiguration(streams, format);
   }

   /**
    * Reorders the arguments for the platform constructor: (id, 640, 480) becomes new
    * MultiResolutionStreamInfo(640, 480, id).
    */
   public static MultiResolutionStreamInfo createMultiResolutionStreamInfo(String physicalCameraId, int width, int height) {
      return new MultiResolutionStreamInfo(width, height, physicalCameraId);
   }

   public static String getExceptionMessage(ForegroundServiceStartNotAllowedException exception) {
      return exception.getMessage();
   }

   public static void noOp() {
   }

   public static void enableSensorPixelMode(OutputConfiguration configuration) {
      // Adds sensor pixel mode 0 to the given configuration in place; nothing is returned.
      configuration.addSensorPixelModeUsed(0);
   }

   public static void setCommunicationDeviceCompat(AudioManager manager, AudioDeviceInfo device) {
      manager.setCommunicationDevice(device);
   }

   public static boolean isForegroundServiceException(Exception exception) {
      return exception instanceof ForegroundServiceStartNotAllowedException;
   }

   /**
    * Same type test as isForegroundServiceException, but it takes the narrower
    * IllegalStateException parameter.
    */
   public static boolean isForegroundServiceStateException(IllegalStateException exception) {
      return exception instanceof ForegroundServiceStartNotAllowedException;
   }
}
