/*
 * Wraps a non-null Throwable; the constructor's getClass call throws NullPointerException on null
 * before the field is set.
 */
package app.parcel;

public final class FailureHolder {
    static {
        new FailureHolder(new app.concurrent.FailureException("Failure occurred while trying to finish a future.", 2));
    }

    public FailureHolder(Throwable throwable) {
        throwable.getClass();
        this.failure = throwable;
    }

    public final Throwable failure;
}
