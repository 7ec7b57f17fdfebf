/*
 * Client-side binder proxy for NativeCreator. createDetector marshals an ObjectWrapper and a
 * FlagValueParcel into a request, sends it as transaction 1, and turns the binder in the reply
 * into a RemoteQueryProxy. If the reply's binder lives in the same process, its local interface is
 * returned instead of a new proxy.
 */
package app.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import app.binder.BinderProxy;
import app.wrapper.ObjectWrapper;

public final class NativeCreatorProxy extends BinderProxy implements NativeCreator {
    public NativeCreatorProxy(IBinder binder, String descriptor, int type) {
        super(binder, descriptor, type);
    }

    /**
     * Returns null when the reply carries no binder; flagValueParcel must be non-null because it
     * is written unconditionally.
     */
    public final RemoteQueryProxy createDetector(ObjectWrapper wrapper, FlagValueParcel flagValueParcel) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeInterface(data, wrapper);
        // The 1 goes before the parcel's fields, matching the layout binder code uses for a
        // present parcelable argument.
        data.writeInt(1);
        flagValueParcel.writeToParcel(data, 0);
        Parcel reply = transact(data, 1);
        IBinder strongBinder = reply.readStrongBinder();
        RemoteQueryProxy remoteQueryProxy = null;
        if (strongBinder != null) {
            // A local object registered under this descriptor is used directly, skipping a
            // cross-process proxy.
            IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            if (queryLocalInterface instanceof RemoteQueryProxy) {
                remoteQueryProxy = (RemoteQueryProxy) queryLocalInterface;
            } else {
                // Otherwise wrap the raw binder in a new proxy for the same descriptor, with type
                // 3.
                remoteQueryProxy = new RemoteQueryProxy(strongBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector", 3);
            }
        }
        // Recycled only after the binder has been read out of it.
        reply.recycle();
        return remoteQueryProxy;
    }
}
