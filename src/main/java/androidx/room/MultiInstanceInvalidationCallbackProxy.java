/*
 * Client-side proxy that forwards onInvalidation to the remote Binder in mRemote by packing the
 * interface token and the table names into a Parcel sent as transaction code 1.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceInvalidationCallbackProxy implements MultiInstanceInvalidationCallback {
    public IBinder mRemote;

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final void onInvalidation(String[] tables) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(MultiInstanceInvalidationCallback.DESCRIPTOR);
            data.writeStringArray(tables);
            // The call is one-way with a null reply, so it returns without waiting for the
            // receiver.
            this.mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
