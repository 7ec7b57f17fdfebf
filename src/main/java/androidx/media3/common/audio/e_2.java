package androidx.media3.common.audio;

import android.media.AudioManager;

import logging.LogHelper;

import playback.PlaybackAttributes;

public final class e_2 implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager a;

    public e_2(AudioFocusManager audioFocusManager) {
        this.a = audioFocusManager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioFocusManager audioFocusManager = this.a;
        audioFocusManager.getClass();
        // Values are AudioManager's focus-change codes: -3 is a transient loss that may duck, -2 a
        // transient loss, -1 a permanent loss and 1 a gain.
        switch (focusChange) {
            case -3:
            case -2:
                // A -3 change ducks to state 4, except with content type 1, where it falls through
                // to the -2 handling.
                if (focusChange != -2) {
                    PlaybackAttributes attributes = audioFocusManager.d;
                    if (attributes == null || attributes.contentType != 1) {
                        audioFocusManager.c(4);
                        return;
                    }
                }
                audioFocusManager.b(0);
                audioFocusManager.c(3);
                return;
            case -1:
                // The request is abandoned before the state becomes 1.
                audioFocusManager.b(-1);
                audioFocusManager.a();
                audioFocusManager.c(1);
                return;
            // 0 and unknown codes are only logged, and the state stays unchanged.
            case 0:
            default:
                LogHelper.logWithValue(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                return;
            case 1:
                audioFocusManager.c(2);
                audioFocusManager.b(1);
                return;
        }
    }
}
