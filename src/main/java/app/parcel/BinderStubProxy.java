/*
 * Thin BaseProxy subclass that only forwards the binder, descriptor and transaction id to
 * BaseProxy.
 */
package app.parcel;

import android.os.IBinder;

import binder.BaseProxy;

public final class BinderStubProxy extends BaseProxy {
    public BinderStubProxy(IBinder binder, String descriptor, int transactionId) {
        super(binder, descriptor, transactionId);
    }
}
