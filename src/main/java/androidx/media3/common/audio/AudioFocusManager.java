/*
 * Keeps track of the player's audio focus. updateAudioFocus uses the playback state, the requested
 * gain and playWhenReady to decide whether to request, keep or abandon focus, and returns 1, 0 or
 * -1. The first request is built once, with an AudioFocusListener that feeds later focus changes
 * back into setAudioFocusState and executePlayerCommand. setAudioFocusState derives
 * volumeMultiplier from the state and sends message 34 to the player's handler when that
 * multiplier changes. No method here writes audioAttributes or focusGainToRequest; they are set
 * from outside before updateAudioFocus runs.
 */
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
    public PlaybackAttributes audioAttributes;
    /**
     * Only 1 lets updateAudioFocus request focus; any other value, including the default 0, makes
     * it abandon focus and reset the state.
     */
    public int focusGainToRequest;
    public AudioFocusRequestCompat audioFocusRequest;
    /**
     * Changed only by setAudioFocusState: 0.2 in state 4 and 1.0 in every other state.
     */
    public float volumeMultiplier = 1.0f;
    public final ValueSupplier audioManager;
    /**
     * May be null, in which case both player-notifying methods skip the message.
     */
    public J_2 playerControl;
    public final Handler eventHandler;
    // Current focus state; 4 means ducked, which lowers volumeMultiplier to 0.2.
    public int audioFocusState;

    public AudioFocusManager(Context context, Looper looper, J_2 player) {
        // The AudioManager is looked up through AudioManagerCompat.getAudioManager when the
        // supplier is read, not in this constructor.
        ValueSupplier audioManagerSupplier = () -> AudioManagerCompat.getAudioManager(context);
        this.audioManager = audioManagerSupplier instanceof Serializable
                ? new SerializableSupplierWrapper(audioManagerSupplier)
                : new SupplierWrapper(audioManagerSupplier);
        this.playerControl = player;
        this.eventHandler = new Handler(looper);
        this.audioFocusState = 0;
    }

    public final void abandonAudioFocusIfHeld() {
        int state = this.audioFocusState;
        // States 0 and 1 mean no focus is held, so nothing is abandoned. The state itself is left
        // for the caller to set, as updateAudioFocus does with 0 right after.
        if (state != 1 && state != 0 && this.audioFocusRequest != null) {
            ((AudioManager) this.audioManager.get()).abandonAudioFocusRequest(this.audioFocusRequest.frameworkAudioFocusRequest);
        }
    }

    /**
     * Sends message 33 with value as arg1 to the player's handler. Does nothing while playerControl
     * is null.
     */
    public final void executePlayerCommand(int value) {
        J_2 player = this.playerControl;
        if (player != null) {
            E_2 handler = player.d0;
            // Throws NullPointerException if the player has no handler.
            handler.getClass();
            D_2 message = E_2.b();
            message.a = handler.a.obtainMessage(33, value, 0);
            message.b();
        }
    }

    public final void setAudioFocusState(int newState) {
        // Setting the current state again is a no-op, so a redundant callback sends nothing.
        if (this.audioFocusState == newState) {
            return;
        }
        this.audioFocusState = newState;
        // For example, going from 2 to 4 drops the multiplier from 1.0 to 0.2 and notifies the
        // player, while going from 2 to 3 keeps 1.0, so only the state changes.
        float newVolumeMultiplier = newState == 4 ? 0.2f : 1.0f;
        if (this.volumeMultiplier != newVolumeMultiplier) {
            this.volumeMultiplier = newVolumeMultiplier;
            J_2 player = this.playerControl;
            if (player != null) {
                player.d0.e(34);
            }
        }
    }

    /**
     * Returns 1, 0 or -1. Playback state 1, or a gain other than 1, abandons any held focus, resets
     * the state to 0 and returns 1.
     */
    public final int updateAudioFocus(int playbackState, boolean playWhenReady) {
        // For example, playbackState 1 with any gain goes straight to the abandon path at the
        // bottom and returns 1.
        if (playbackState != 1) {
            int gain = this.focusGainToRequest;
            if (gain == 1) {
                if (playWhenReady) {
                    // If focus is already held (state 2), this falls through to return 1 without
                    // making a new request.
                    if (this.audioFocusState != 2) {
                        AudioFocusRequestCompat request = this.audioFocusRequest;
                        // The request is built once and kept in audioFocusRequest. Later calls
                        // re-request with the same object.
                        if (request == null) {
                            h_2 builder;
                            if (request == null) {
                                builder = new h_2();
                                builder.c = PlaybackAttributes.DEFAULT;
                                builder.b = gain;
                            } else {
                                builder = new h_2();
                                builder.b = request.focusGain;
                                builder.c = request.audioAttributes;
                                builder.a = request.pauseOnDuck;
                            }
                            PlaybackAttributes attributes = this.audioAttributes;
                            // Content type 1 is paired with pause-on-duck, which matches
                            // AudioFocusListener pausing rather than ducking for that type.
                            boolean willPauseWhenDucked = attributes != null && attributes.contentType == 1;
                            // audioAttributes must be set before focus is first requested; a null
                            // one throws here.
                            attributes.getClass();
                            builder.c = attributes;
                            builder.a = willPauseWhenDucked;
                            AudioFocusListener listener = new AudioFocusListener(this);
                            Handler handler = this.eventHandler;
                            handler.getClass();
                            this.audioFocusRequest = new AudioFocusRequestCompat(builder.b, listener, handler, (PlaybackAttributes) builder.c, builder.a);
                        }
                        AudioManager manager = (AudioManager) this.audioManager.get();
                        // A granted request moves to state 2 and returns 1. Any other result moves
                        // to state 1 and returns -1, so a later call with playWhenReady retries
                        // the request.
                        if (manager.requestAudioFocus(this.audioFocusRequest.frameworkAudioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            setAudioFocusState(2);
                            return 1;
                        }
                        setAudioFocusState(1);
                        return -1;
                    }
                } else {
                    // Without playWhenReady the result follows the state: 1 gives -1, 3 gives 0,
                    // and any other state gives 1.
                    int state = this.audioFocusState;
                    if (state == 1) {
                        return -1;
                    }
                    if (state == 3) {
                        return 0;
                    }
                }
                // Reached with gain 1 when focus is already held, or when playWhenReady is false
                // and the state is neither 1 nor 3.
                return 1;
            }
        }
        abandonAudioFocusIfHeld();
        setAudioFocusState(0);
        return 1;
    }
}
