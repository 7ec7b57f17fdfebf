/*
 * Lazy Boolean supplier over a CameraProperties, chosen by kind. Kind 0 returns
 * FlashAvailabilityCheckerKt.a applied to the properties. Any other kind reads the properties'
 * metadata through e() and returns CameraMetadata.Companion.c applied to it.
 */
package app.callbacks;

import androidx.camera.camera2.compat.workaround.CapturePipelineTorchCorrection;
import androidx.camera.camera2.compat.workaround.FlashAvailabilityCheckerKt;
import androidx.camera.camera2.impl.CameraProperties;
import androidx.camera.camera2.pipe.CameraMetadata;

import kotlin.jvm.functions.Function0;

public final class FlashSupplier implements Function0 {
   public final int kind;
   public final CameraProperties cameraProperties;

   public FlashSupplier(CameraProperties cameraProperties, int kind) {
      this.kind = kind;
      this.cameraProperties = cameraProperties;
   }

   @Override
   public final Object invoke() {
      CameraProperties properties = this.cameraProperties;
      boolean result;
      switch (kind) {
         case 0:
            result = FlashAvailabilityCheckerKt.a(properties);
            break;
         default:
            CapturePipelineTorchCorrection.Companion correction = CapturePipelineTorchCorrection.f;
            CameraMetadata.Companion companion = CameraMetadata.H;
            // Metadata is fetched on each invocation; nothing is cached here.
            CameraMetadata metadata = properties.e();
            companion.getClass();
            result = CameraMetadata.Companion.c(metadata);
      }

      // The primitive result is boxed to a Boolean, because Function0 returns an Object.
      return result;
   }
}
