package androidx.media3.common.audio;

import android.media.AudioFocusRequest;
import android.os.Handler;

import playback.PlaybackAttributes;

import java.util.Objects;

/**
 * Keeps the request arguments alongside the platform request built from them.
 */
public final class AudioFocusRequestCompat {
    public final int focusGain;
    public final Handler focusChangeHandler;
    public final PlaybackAttributes audioAttributes;
    public final boolean pauseOnDuck;
    public final AudioFocusListener onAudioFocusChangeListener;
    public final AudioFocusRequest frameworkAudioFocusRequest;

    /**
     * The platform request frameworkAudioFocusRequest is built once from the same arguments. attributes must be non-null,
     * since toPlatform is called on it.
     */
    public AudioFocusRequestCompat(int focusGain, AudioFocusListener listener, Handler handler, PlaybackAttributes attributes, boolean willPauseWhenDucked) {
        this.focusGain = focusGain;
        this.focusChangeHandler = handler;
        this.audioAttributes = attributes;
        this.pauseOnDuck = willPauseWhenDucked;
        this.onAudioFocusChangeListener = listener;
        this.frameworkAudioFocusRequest = new AudioFocusRequest.Builder(focusGain).setAudioAttributes(attributes.toPlatform()).setWillPauseWhenDucked(willPauseWhenDucked).setOnAudioFocusChangeListener(listener, handler).build();
    }

    /**
     * frameworkAudioFocusRequest is left out because it is built from the compared fields. The
     * listener must be non-null, since equals is called on it; the handler may be null.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AudioFocusRequestCompat) {
            AudioFocusRequestCompat other = (AudioFocusRequestCompat) obj;
            if (this.focusGain == other.focusGain && this.pauseOnDuck == other.pauseOnDuck && this.onAudioFocusChangeListener.equals(other.onAudioFocusChangeListener) && Objects.equals(this.focusChangeHandler, other.focusChangeHandler) && Objects.equals(this.audioAttributes, other.audioAttributes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields equals compares, so equal requests get equal hashes.
        return Objects.hash(this.focusGain, this.onAudioFocusChangeListener, this.focusChangeHandler, this.audioAttributes, this.pauseOnDuck);
    }
}
