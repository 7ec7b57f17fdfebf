/*
 * Thin BaseProxy subclass that also declares RemoteService, forwarding the binder, descriptor and
 * transaction id to BaseProxy.
 */
package app.parcel;

import android.os.IBinder;

import binder.BaseProxy;

public final class RemoteInterfaceProxy extends BaseProxy implements RemoteService {
    public RemoteInterfaceProxy(IBinder binder, String descriptor, int transactionId) {
        super(binder, descriptor, transactionId);
    }
}
