/*
 * Runnable that delivers a capture timing callback later on whatever executor runs it. It keeps
 * the session, the request, a timestamp and a frame number. With kind 0 it reports capture start,
 * and with any other kind it reports readout start, to the callback a held by the capture callback
 * container.
 */
package app.callbacks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;

import app.camera.CameraCallbackHolder;

public final class CaptureStartTask implements Runnable {
   public final int kind;
   public final CameraCallbackHolder callback;
   public final CameraCaptureSession session;
   public final CaptureRequest request;
   public final long timestamp;
   public final long frameNumber;

   /**
    * The container goes into a CameraCallbackHolder field and run casts it back, so it must stay a
    * CaptureCallbackContainer.
    */
   public CaptureStartTask(CameraUseCaseAdapter.CaptureCallbackContainer container, CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber, int kind) {
      this.kind = kind;
      this.callback = container;
      this.session = session;
      this.request = request;
      this.timestamp = timestamp;
      this.frameNumber = frameNumber;
   }

   @Override
   public final void run() {
      // Both branches pass the same four values in the same order; only the callback method
      // differs.
      switch (kind) {
         case 0:
            CameraCaptureSession.CaptureCallback captureCallback = ((CameraUseCaseAdapter.CaptureCallbackContainer)callback).a;
            captureCallback.onCaptureStarted(session, request, timestamp, this.frameNumber);
            return;
         default:
            ((CameraUseCaseAdapter.CaptureCallbackContainer)callback).a.onReadoutStarted(this.session, this.request, this.timestamp, this.frameNumber);
      }
   }
}
