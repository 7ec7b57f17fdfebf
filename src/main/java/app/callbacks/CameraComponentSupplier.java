/*
 * Lazy supplier of one component of a UseCaseCameraImpl, chosen by kind: 0 gets field d as a
 * UseCaseSurfaceManager, 1 gets field e as a SessionConfigAdapter, and any other kind gets field f
 * as a CapturePipeline.
 */
package app.callbacks;

import androidx.camera.camera2.adapter.SessionConfigAdapter;
import androidx.camera.camera2.impl.CapturePipeline;
import androidx.camera.camera2.impl.UseCaseCameraImpl;
import androidx.camera.camera2.impl.UseCaseSurfaceManager;

import kotlin.jvm.functions.Function0;

public final class CameraComponentSupplier implements Function0 {
   public final int kind;
   public final UseCaseCameraImpl camera;

   public CameraComponentSupplier(UseCaseCameraImpl camera, int kind) {
      this.kind = kind;
      this.camera = camera;
   }

   @Override
   public final Object invoke() {
      // Each call does a fresh get() on the field; nothing is cached in this object.
      switch (this.kind) {
         case 0:
            return (UseCaseSurfaceManager)this.camera.d.get();
         case 1:
            return (SessionConfigAdapter)this.camera.e.get();
         default:
            return (CapturePipeline)this.camera.f.get();
      }
   }
}
