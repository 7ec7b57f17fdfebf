package androidx.media3.common.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.util.D_2;
import androidx.media3.common.util.E_2;
import androidx.media3.exoplayer.J_2;

import playback.PlaybackAttributes;

import suppliers.SerializableSupplierWrapper;
import suppliers.SupplierWrapper;
import suppliers.ValueSupplier;

import java.io.Serializable;

public final class AudioFocusManager {
    public PlaybackAttributes d;
    public int f;
    public i_2 h;
    public float g = 1.0f;
    public final ValueSupplier a;
    public J_2 c;
    public final Handler b;
    // Current focus state; 4 means ducked, which lowers g to 0.2.
    public int e;

    public AudioFocusManager(Context context, Looper looper, J_2 player) {
        // The AudioManager is looked up through j.b when the supplier is read, not in this
        // constructor.
        ValueSupplier audioManagerSupplier = () -> j.b(context);
        this.a = audioManagerSupplier instanceof Serializable
                ? new SerializableSupplierWrapper(audioManagerSupplier)
                : new SupplierWrapper(audioManagerSupplier);
        this.c = player;
        this.b = new Handler(looper);
        this.e = 0;
    }

    /**
     * Abandons only when a request exists and the state is neither 0 nor 1.
     */
    public final void a() {
        int state = this.e;
        if (state != 1 && state != 0 && this.h != null) {
            ((AudioManager) this.a.get()).abandonAudioFocusRequest(this.h.f);
        }
    }

    /**
     * Sends message 33 with value as arg1 to the player's handler. Does nothing while c is null.
     */
    public final void b(int value) {
        J_2 player = this.c;
        if (player != null) {
            E_2 handler = player.d0;
            handler.getClass();
            D_2 message = E_2.b();
            message.a = handler.a.obtainMessage(33, value, 0);
            message.b();
        }
    }

    /**
     * Setting the current state again is a no-op. Only state 4 uses the 0.2 multiplier. The player
     * gets message 34 only when the multiplier changes, so 2 to 3 sends nothing, while 2 to 4
     * sends one.
     */
    public final void c(int newState) {
        if (this.e == newState) {
            return;
        }
        this.e = newState;
        float newVolumeMultiplier = newState == 4 ? 0.2f : 1.0f;
        if (this.g != newVolumeMultiplier) {
            this.g = newVolumeMultiplier;
            J_2 player = this.c;
            if (player != null) {
                player.d0.e(34);
            }
        }
    }

    /**
     * Returns 1, 0 or -1. Command 1, or a gain other than 1, abandons any held focus, resets the
     * state to 0 and returns 1.
     */
    public final int d(int playerCommand, boolean shouldPlay) {
        if (playerCommand != 1) {
            int gain = this.f;
            if (gain == 1) {
                if (shouldPlay) {
                    if (this.e != 2) {
                        i_2 request = this.h;
                        // The request is built once and kept in h. Later calls re-request with the
                        // same object.
                        if (request == null) {
                            h_2 builder;
                            if (request == null) {
                                builder = new h_2();
                                builder.c = PlaybackAttributes.DEFAULT;
                                builder.b = gain;
                            } else {
                                builder = new h_2();
                                builder.b = request.a;
                                builder.c = request.d;
                                builder.a = request.e;
                            }
                            PlaybackAttributes attributes = this.d;
                            // Content type 1 asks the platform to pause this request instead of
                            // ducking it.
                            boolean willPauseWhenDucked = attributes != null && attributes.contentType == 1;
                            // d must be set before focus is first requested; a null d throws here.
                            attributes.getClass();
                            builder.c = attributes;
                            builder.a = willPauseWhenDucked;
                            e_2 listener = new e_2(this);
                            Handler handler = this.b;
                            handler.getClass();
                            this.h = new i_2(builder.b, listener, handler, (PlaybackAttributes) builder.c, builder.a);
                        }
                        AudioManager manager = (AudioManager) this.a.get();
                        // A result of 1 means granted, which gives state 2 and returns 1. Any
                        // other result gives state 1 and returns -1.
                        if (manager.requestAudioFocus(this.h.f) == 1) {
                            c(2);
                            return 1;
                        }
                        c(1);
                        return -1;
                    }
                } else {
                    // Without shouldPlay the result follows the state: 1 gives -1, 3 gives 0, and
                    // any other state gives 1.
                    int state = this.e;
                    if (state == 1) {
                        return -1;
                    }
                    if (state == 3) {
                        return 0;
                    }
                }
                return 1;
            }
        }
        a();
        c(0);
        return 1;
    }
}
