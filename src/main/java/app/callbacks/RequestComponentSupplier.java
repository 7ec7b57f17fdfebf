/*
 * Lazy supplier of one request-control component, chosen by kind: 0 gets field a as a
 * CapturePipeline, 1 gets field d as a UseCaseSurfaceManager, and any other kind gets field b as a
 * UseCaseCameraState.
 */
package app.callbacks;

import androidx.camera.camera2.impl.CapturePipeline;
import androidx.camera.camera2.impl.UseCaseCameraRequestControlImpl;
import androidx.camera.camera2.impl.UseCaseCameraState;
import androidx.camera.camera2.impl.UseCaseSurfaceManager;

import kotlin.jvm.functions.Function0;

public final class RequestComponentSupplier implements Function0 {
   public final int kind;
   public final UseCaseCameraRequestControlImpl requestControl;

   public RequestComponentSupplier(UseCaseCameraRequestControlImpl requestControl, int kind) {
      this.kind = kind;
      this.requestControl = requestControl;
   }

   @Override
   public final Object invoke() {
      // Each call fetches again through get(); nothing is cached in this object.
      switch (this.kind) {
         case 0:
            return (CapturePipeline)this.requestControl.a.get();
         case 1:
            return (UseCaseSurfaceManager)this.requestControl.d.get();
         default:
            return (UseCaseCameraState)this.requestControl.b.get();
      }
   }
}
