/*
 * Abstract binder stub base implementing NativeCreator, constructed with a null binder argument
 * and 0.
 */
package app.parcel;

import app.binder.BinderStub;

public abstract class AbstractBarcodeStub extends BinderStub implements NativeCreator {
    /**
     * Set to 0 in the static block below.
     */
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected AbstractBarcodeStub() {
        super(null, 0);
    }
}
