/*
 * Thin static factories for camera2 OutputConfiguration and SessionConfiguration objects, plus a
 * setter for a JobInfo.Builder trace tag.
 */
package app.callbacks;

import android.app.job.JobInfo;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.util.Size;

import java.util.List;

public abstract class ConfigFactory {
   public static OutputConfiguration createOutputConfiguration(int format, Size size) {
      return new OutputConfiguration(format, size);
   }

   public static SessionConfiguration createSessionConfiguration(int sessionType, List outputs) {
      return new SessionConfiguration(sessionType, outputs);
   }

   public static void setJobTraceTag(JobInfo.Builder builder, String tag) {
      // The builder is changed in place, and setTraceTag's return value is dropped, so callers
      // keep using their own builder reference.
      builder.setTraceTag(tag);
   }
}
