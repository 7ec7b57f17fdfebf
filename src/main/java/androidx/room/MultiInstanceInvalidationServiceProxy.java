/*
 * Client-side proxy that turns each service call into a Binder transaction on mRemote, which must
 * be set before use. Each call writes the interface token, then its arguments in the order the
 * stub reads them; codes 1, 2 and 3 select register, unregister and broadcast.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceInvalidationServiceProxy implements IMultiInstanceInvalidationService {
    public IBinder mRemote;

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final int registerCallback(MultiInstanceInvalidationCallback callback, String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            data.writeString(name);
            // Blocks until the remote side answers.
            this.mRemote.transact(1, data, reply, 0);
            // Rethrows an exception written by the remote side before the id is read.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            data.writeInt(clientId);
            data.writeStringArray(tables);
            // One-way: there is no reply Parcel, and the caller does not wait for the remote side
            // to finish.
            this.mRemote.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void unregisterCallback(MultiInstanceInvalidationCallback callback, int clientId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            data.writeInt(clientId);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            // Both Parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
