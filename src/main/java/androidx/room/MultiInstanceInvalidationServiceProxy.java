package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for the invalidation service. Transaction codes 1, 2 and 3 must match the
 * stub's dispatch.
 */
public final class MultiInstanceInvalidationServiceProxy implements IMultiInstanceInvalidationService {
    public IBinder mRemote;

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final int registerCallback(MultiInstanceInvalidationCallback multiInstanceInvalidationCallback, String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        int i = 0;
        try {
            obtain.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            obtain.writeStrongInterface(multiInstanceInvalidationCallback);
            obtain.writeString(str);
            // Code 1 is registerCallback. Flag 0 waits for the reply parcel.
            this.mRemote.transact(1, obtain, obtain2, 0);
            // Rethrows any exception the remote side wrote, before the result int is read.
            obtain2.readException();
            i = obtain2.readInt();
            return i;
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void broadcastInvalidation(int i, String[] strArr) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            obtain.writeInt(i);
            obtain.writeStringArray(strArr);
            // Code 3 with FLAG_ONEWAY: there is no reply parcel, so remote failures are not
            // reported to the caller.
            this.mRemote.transact(3, obtain, null, IBinder.FLAG_ONEWAY);
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public final void unregisterCallback(MultiInstanceInvalidationCallback multiInstanceInvalidationCallback, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMultiInstanceInvalidationService.DESCRIPTOR);
            obtain.writeStrongInterface(multiInstanceInvalidationCallback);
            obtain.writeInt(i);
            // Code 2 is unregisterCallback. It is synchronous, so remote exceptions surface
            // through readException.
            this.mRemote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
