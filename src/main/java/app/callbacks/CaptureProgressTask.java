/*
 * Runnable that replays a capture-progressed callback later on whatever executor runs it. It keeps
 * the session, the request and the partial result, and when run hands all three to the callback a
 * held by the capture callback container.
 */
package app.callbacks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;

import app.camera.CameraCallbackHolder;

public final class CaptureProgressTask implements Runnable {
   public final int kind;
   public final CameraCallbackHolder callback;
   public final CameraCaptureSession session;
   public final CaptureRequest request;
   public final CaptureResult result;

   /**
    * The container is stored in a field typed as CameraCallbackHolder, and run casts it back, so
    * the stored object must stay a CaptureCallbackContainer or run throws ClassCastException.
    */
   public CaptureProgressTask(CameraUseCaseAdapter.CaptureCallbackContainer container, CameraCaptureSession session, CaptureRequest request, CaptureResult result, int kind) {
      this.kind = kind;
      this.callback = container;
      this.session = session;
      this.request = request;
      this.result = result;
   }

   @Override
   public final void run() {
      // Whatever the kind, the same onCaptureProgressed call is made with the stored arguments.
      switch (kind) {
         case 0:
            ((CameraUseCaseAdapter.CaptureCallbackContainer)callback).a.onCaptureProgressed(session, request, result);
            return;
         default:
            ((CameraUseCaseAdapter.CaptureCallbackContainer)callback).a.onCaptureProgressed(session, request, result);
      }
   }
}
