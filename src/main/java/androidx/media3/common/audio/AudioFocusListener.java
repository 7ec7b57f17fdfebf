/*
 * Maps framework focus changes onto its AudioFocusManager. Each handled case sets a focus state,
 * sends a player command, or both; unknown codes are only logged.
 */
package androidx.media3.common.audio;

import android.media.AudioManager;

import logging.LogHelper;

import playback.PlaybackAttributes;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager audioFocusManager;

    public AudioFocusListener(AudioFocusManager audioFocusManager) {
        this.audioFocusManager = audioFocusManager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        audioFocusManager.getClass();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A can-duck loss ducks to state 4 unless the attributes have content type 1, in
                // which case it falls through and is handled like a transient loss.
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    PlaybackAttributes attributes = audioFocusManager.audioAttributes;
                    if (attributes == null || attributes.contentType != 1) {
                        audioFocusManager.setAudioFocusState(4);
                        return;
                    }
                }
                audioFocusManager.executePlayerCommand(0);
                audioFocusManager.setAudioFocusState(3);
                return;
            // A full loss sends command -1, gives the focus up and leaves state 1.
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusManager.executePlayerCommand(-1);
                audioFocusManager.abandonAudioFocusIfHeld();
                audioFocusManager.setAudioFocusState(1);
                return;
            case 0:
            default:
                LogHelper.logWithValue(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                return;
            // A gain sets state 2 first, so the volume multiplier is restored before command 1 is
            // sent.
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocusManager.setAudioFocusState(2);
                audioFocusManager.executePlayerCommand(1);
                return;
        }
    }
}
