/*
 * Runnable that delivers a capture-started callback (kind 0) or a capture-cancelled callback (any
 * other kind) to a CameraCallbackHolder. Both pass the value CameraCallbackMap.d derives from the
 * stored RequestMetadata.
 */
package app.callbacks;

import androidx.camera.camera2.impl.CameraCallbackMap;
import androidx.camera.camera2.pipe.RequestMetadata;

import app.camera.CameraCallbackHolder;

public final class MetadataCallbackTask implements Runnable {
   public final int kind;
   public final CameraCallbackHolder callback;
   public final RequestMetadata metadata;

   public MetadataCallbackTask(CameraCallbackHolder callback, CameraCallbackMap map, RequestMetadata metadata, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.metadata = metadata;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            // The metadata is converted at run time rather than at construction.
            callback.onCaptureStarted(CameraCallbackMap.d(this.metadata));
            return;
         default:
            callback.onCaptureCancelled(CameraCallbackMap.d(this.metadata));
      }
   }
}
