/*
 * Runnable that carries a target, an argument and a long number to a later callback on whatever
 * executor runs it. Kinds 0 and 1 forward to camera capture listeners. Any other kind passes an
 * event through a player's CameraSessionController.
 */
package app.callbacks;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

import events.FrameEvent;
import session.CameraSessionController;
import session.SessionSnapshot;

public final class CaptureDispatchTask implements Runnable {
   public final int kind;
   public final Object target;
   public final Object argument;
   public final long number;

   public CaptureDispatchTask(Object target, Object argument, long number, int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
      this.number = number;
   }

   @Override
   public final void run() {
      switch (kind) {
         // Reported as a completed capture sequence with sequence id -1 and number as the frame
         // number.
         case 0:
            ((CameraUseCaseAdapter.CaptureCallbackContainer)this.target).a.onCaptureSequenceCompleted((CameraCaptureSession)argument, -1, number);
            return;
         case 1:
            ((Request.Listener)this.target).r((RequestMetadata)argument, number);
            return;
         default:
            // Reaches the CameraSessionController through the player's fields G and u.
            androidx.media3.exoplayer.y player = ((androidx.media3.exoplayer.audio.q_2)this.target).b;
            androidx.media3.exoplayer.C_2 impl = player.G;
            CameraSessionController controller = impl.u;
            // One snapshot serves both the dispatch and the EventRecord, so the two see the same
            // session state.
            SessionSnapshot snapshot = controller.snapshot();
            controller.dispatch(snapshot, 26, new EventRecord(snapshot, argument, number));
            // Reference comparison: the second event is sent only when argument is the very object
            // held in impl.V.
            if (impl.V == argument) {
               impl.o.e(26, new FrameEvent(19));
            }
            return;
      }
   }
}
