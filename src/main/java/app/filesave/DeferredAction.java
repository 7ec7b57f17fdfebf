/*
 * A Runnable that applies one boolean flag to a target object, with kind choosing the target type
 * and what the flag changes. Kind 0 sends the flag to a file picker's event sink when one exists;
 * kind 1 stores it in field b0 of the player's G and queues an event only when it changes; kind 2
 * updates a recorder's a0 field and calls O(true) only on change, logging otherwise; any other
 * kind sets an audio capture's silenced flag.
 */
package app.filesave;

import app.support.AppLogger;

import app.recording.RecorderHolder;

import androidx.media3.common.util.H_2;
import androidx.media3.exoplayer.C_2;
import androidx.media3.exoplayer.audio.q_2;
import androidx.media3.exoplayer.w_2;
import androidx.media3.exoplayer.y;

import com.mr.flutter.plugin.filepicker.FilePickerDelegate;

import app.holder.AudioCaptureHolder;

import app.audio.AudioCapture;
import app.audio.CaptureState;

import io.flutter.plugin.common.EventChannel;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EventChannel.EventSink eventSink = ((FilePickerDelegate) this.target).d0;
                // With no sink the flag is dropped silently.
                if (eventSink != null) {
                    eventSink.success(Boolean.valueOf(this.flag));
                    return;
                }
                return;
            case 1:
                y player = ((q_2) this.target).b;
                boolean enabled = this.flag;
                // Static field read; the value itself is not used.
                String ignored = H_2.a;
                C_2 playerImpl = player.G;
                // Comparing first means an unchanged value sends no event; with b0 already true
                // and a flag of true, the case returns at once.
                if (playerImpl.b0 != enabled) {
                    playerImpl.b0 = enabled;
                    playerImpl.o.e(23, new w_2(enabled, 2));
                    return;
                }
                return;
            case 2:
                androidx.camera.video.a_2 recorder = (androidx.camera.video.a_2) ((RecorderHolder) this.target).recorder;
                boolean silenced = this.flag;
                // A repeated state is only logged, so O is not called again for it.
                if (recorder.a0 != silenced) {
                    recorder.a0 = silenced;
                    recorder.O(true);
                    return;
                } else {
                    AppLogger.log("Recorder", "Audio source silenced transitions to the same state " + silenced);
                    return;
                }
            default:
                AudioCapture capture = ((AudioCaptureHolder) this.target).capture;
                // The flag is stored in every state, but only a STARTED capture is refreshed at
                // once.
                capture.silenced = this.flag;
                if (capture.state == CaptureState.STARTED) {
                    capture.refresh();
                    return;
                }
                return;
        }
    }

    /**
     * Operand order is target, flag, kind; the target must match the type the kind casts it to.
     */
    public DeferredAction(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }
}
