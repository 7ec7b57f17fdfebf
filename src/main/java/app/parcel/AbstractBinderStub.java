/*
 * Abstract binder stub base implementing BinderInterface, constructed with a null first argument
 * and 0.
 */
package app.parcel;

import app.binder.BinderStub;

public abstract class AbstractBinderStub extends BinderStub implements BinderInterface {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected AbstractBinderStub() {
        super(null, 0);
    }
}
