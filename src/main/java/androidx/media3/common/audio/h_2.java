/*
 * Animation callbacks that, on end, finish their target with code b unless a cancel arrived since
 * the last start. AudioFocusManager also reuses its fields as a request builder.
 */
package androidx.media3.common.audio;

import animlisteners.AnimationCallbacks;

import animtargets.AnimationTarget;

public final class h_2 implements AnimationCallbacks {
    public boolean a;
    public int b;
    public Object c;

    @Override
    public void onCancel() {
        this.a = true;
    }

    @Override
    public void onStart() {
        AnimationTarget.onStarted((AnimationTarget) this.c);
        this.a = false;
    }

    @Override
    public void onEnd() {
        if (!this.a) {
            ((AnimationTarget) this.c).currentAnimation = null;
            AnimationTarget.finish((AnimationTarget) this.c, this.b);
        }
    }
}
