/*
 * Produces zoom state from a ZoomControl on each invoke: kind 0 builds a new ZoomValue with a
 * ratio of 1.0 and the control's b and c fields, any other kind wraps the value currently in
 * control.d in new MutableLiveData.
 */
package app.callbacks;

import androidx.camera.camera2.adapter.ZoomValue;
import androidx.camera.camera2.impl.ZoomControl;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

public final class ZoomValueSupplier implements Function0 {
    public final int kind;
    public final ZoomControl control;

    public ZoomValueSupplier(ZoomControl control, int kind) {
        this.kind = kind;
        this.control = control;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new ZoomValue(1.0f, control.b, control.c);
            default:
                return new MutableLiveData<>((ZoomValue) control.d.getValue());
        }
    }
}
