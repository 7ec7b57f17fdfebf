/*
 * Runnable whose behaviour is chosen by kind, carrying one int value and one target object.
 * Depending on kind it cancels a capture, runs a Runnable at a thread priority, reports progress,
 * dispatches a player event or an audio session event, resizes an audio buffer, or feeds an input
 * frame index to a codec. Kinds 2, 3 and 6 skip their work when a field is null or unchanged.
 */
package app.callbacks;

import core.AppLogger;
import core.CaptureCallbacks;
import core.ProcessingHolder;

import media.io.AudioSessionState;
import session.CameraSessionController;
import session.SessionCallback;
import session.SessionEvent;
import processing.CaptureProcessor;
import app.dispatch.ProcessingRequest;
import results.ProcessingResultHolder;
import codec.CodecInput;
import codec.CodecState;
import audio.BufferState;
import util.Checks;

import android.os.Looper;

import app.camera.CameraCallbackHolder;

public final class MixedTask implements Runnable {
   public final int kind;
   public final int value;
   public final Object target;

   /**
    * Fixes kind 1: value is a thread priority and target is the Runnable to run.
    */
   public MixedTask(int priority, Runnable runnable) {
      this.kind = 1;
      this.value = priority;
      this.target = runnable;
   }

   /**
    * Fixes kind 4: value is an index into the player's G array.
    */
   public MixedTask(androidx.media3.exoplayer.J_2 player, int index, boolean flag) {
      this.kind = 4;
      this.target = player;
      this.value = index;
   }

   public MixedTask(Object target, int value, int kind) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            ((CameraCallbackHolder)target).onCaptureCancelled(value);
            return;
         case 1:
            // The priority is set on the thread running this task and stays in effect after the
            // Runnable returns.
            android.os.Process.setThreadPriority(value);
            ((Runnable)target).run();
            return;
         case 2:
            ProcessingRequest request = (ProcessingRequest)((ProcessingResultHolder)((ProcessingHolder)target).resultHolder).request;
            // Progress is dropped when no request is attached.
            if (request != null) {
               request.onProgress(value);
            }
            return;
         case 3:
            CaptureCallbacks callbacks = ((CaptureProcessor)target).callbacks;
            if (callbacks != null) {
               callbacks.onCaptureProcessProgressed(value);
            }
            return;
         case 4:
            androidx.media3.exoplayer.J_2 player = (androidx.media3.exoplayer.J_2)target;
            CameraSessionController controller = player.s0;
            ((androidx.media3.exoplayer.Renderer)player.G[value].e).getTrackType();
            controller.dispatch(controller.snapshot(), 1033, new SessionCallback(0));
            return;
         case 5:
            androidx.media3.exoplayer.y audioPlayer = ((androidx.media3.exoplayer.audio.q_2)target).b;
            AudioSessionState state = audioPlayer.G.E;
            SessionEvent event = new SessionEvent(value, 3);
            // Must run on the thread whose looper backs state.handler; the check comes before
            // pendingCount or the queue change.
            Checks.checkState(Looper.myLooper() == ((androidx.media3.common.util.E_2)state.handler).a.getLooper());
            state.pendingCount++;
            state.enqueue(new androidx.media3.common.util.p_2(state, event, 2));
            state.update(value);
            return;
         case 6:
            BufferState buffer = (BufferState)target;
            int bufferSize = buffer.bufferSize;
            // The comparison uses the unrounded value, so a value equal to the current size is
            // skipped. A different value is rounded down to a multiple of alignment: 1000 with
            // alignment 64 gives 15 × 64 = 960. An alignment of 0 throws ArithmeticException.
            if (bufferSize != value) {
               int alignment = buffer.alignment;
               buffer.bufferSize = value / alignment * alignment;
               AppLogger.log("BufferedAudioStream", "Update buffer size from " + bufferSize + " to " + buffer.bufferSize);
            }
            return;
         default:
            CodecInput input = (CodecInput)target;
            CodecState codec = input.codec;
            // After a reset the frame is only logged, not queued.
            if (input.reset) {
               AppLogger.warn(codec.tag, "Receives input frame after codec is reset.");
            } else {
               // State ordinals 0, 7 and 8 drop the frame index, and 1 to 6 queue it and drain the
               // codec; any other ordinal throws.
               switch (codec.state.ordinal()) {
                  case 0:
                  case 7:
                  case 8:
                     break;
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                  case 6:
                     codec.pendingInputs.offer(value);
                     codec.drain();
                     break;
                  default:
                     throw new IllegalStateException("Unknown state: " + codec.state);
               }
            }
            return;
      }
   }
}
