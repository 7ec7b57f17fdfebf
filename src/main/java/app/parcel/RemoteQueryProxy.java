/*
 * Client-side binder proxy whose queryItems sends a wrapped object and query options in one
 * transaction, then reads back a ResultItem array.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import wrapping.ObjectWrapper;

public final class RemoteQueryProxy extends BaseProxy {
    public final ResultItem[] queryItems(ObjectWrapper wrapper, QueryOptions options) throws RemoteException {
        Parcel data = obtainData();
        ParcelCodec.writeBinder(data, wrapper);
        // The int 1 is written before the options' own fields, so the receiver must read the
        // binder, then the int, then the options, in that order.
        data.writeInt(1);
        options.writeToParcel(data, 0);
        Parcel reply = transact(data, 1);
        ResultItem[] items = reply.createTypedArray(ResultItem.CREATOR);
        reply.recycle();
        return items;
    }

    public RemoteQueryProxy(IBinder binder, String descriptor, int transactionId) {
        super(binder, descriptor, transactionId);
    }
}
