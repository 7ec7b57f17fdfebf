package androidx.media3.common.audio;

import android.media.AudioFocusRequest;
import android.os.Handler;

import playback.PlaybackAttributes;

import java.util.Objects;

public final class i_2 {
    public final int a;
    public final Handler c;
    public final PlaybackAttributes d;
    public final boolean e;
    public final e_2 b;
    public final AudioFocusRequest f;

    /**
     * The platform request f is built once from the same arguments. attributes must be non-null,
     * since toPlatform is called on it.
     */
    public i_2(int focusGain, e_2 listener, Handler handler, PlaybackAttributes attributes, boolean willPauseWhenDucked) {
        this.a = focusGain;
        this.c = handler;
        this.d = attributes;
        this.e = willPauseWhenDucked;
        this.b = listener;
        this.f = new AudioFocusRequest.Builder(focusGain).setAudioAttributes(attributes.toPlatform()).setWillPauseWhenDucked(willPauseWhenDucked).setOnAudioFocusChangeListener(listener, handler).build();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof i_2) {
            i_2 other = (i_2) obj;
            if (this.a == other.a && this.e == other.e && this.b.equals(other.b) && Objects.equals(this.c, other.c) && Objects.equals(this.d, other.d)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[5];
        objArr[0] = Integer.valueOf(this.a);
        objArr[1] = this.b;
        objArr[2] = this.c;
        objArr[3] = this.d;
        objArr[4] = this.e;
        return Objects.hash(objArr);
    }
}
