package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the service binder. It decodes transactions and dispatches them by casting itself
 * to MultiInstanceInvalidationService$binder$1, so any other subclass fails with
 * ClassCastException.
 */
public abstract class MultiInstanceInvalidationServiceStub extends Binder implements IMultiInstanceInvalidationService {
    public static final int NO_TRANSACTION = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String str = IMultiInstanceInvalidationService.DESCRIPTOR;
        // Only user codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION must carry the
        // descriptor. A mismatch throws SecurityException.
        if (i >= FIRST_CALL_TRANSACTION && i <= LAST_CALL_TRANSACTION) {
            parcel.enforceInterface(str);
        }
        // INTERFACE_TRANSACTION: report the descriptor
        if (i == INTERFACE_TRANSACTION) {
            parcel2.writeString(str);
            return true;
        }
        MultiInstanceInvalidationCallback multiInstanceInvalidationCallback = null;
        MultiInstanceInvalidationCallbackProxy multiInstanceInvalidationCallbackProxy;
        // Codes 1, 2 and 3 are register, unregister and broadcast, as in the proxy. Other codes go
        // to Binder's default handling.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // Broadcast arrives one-way, so nothing is written to the reply.
                int readInt = parcel.readInt();
                String[] createStringArray = parcel.createStringArray();
                ((MultiInstanceInvalidationService$binder$1) this).broadcastInvalidation(readInt, createStringArray);
                return true;
            }
            IBinder readStrongBinder = parcel.readStrongBinder();
            // A null binder leaves the callback null, and it is still passed on.
            if (readStrongBinder != null) {
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(MultiInstanceInvalidationCallback.DESCRIPTOR);
                // A callback in this process is used directly; a remote one is wrapped in a proxy
                // over its binder.
                if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationCallback) {
                    multiInstanceInvalidationCallback = (MultiInstanceInvalidationCallback) queryLocalInterface;
                } else {
                    multiInstanceInvalidationCallbackProxy = new MultiInstanceInvalidationCallbackProxy();
                    multiInstanceInvalidationCallback = multiInstanceInvalidationCallbackProxy;
                    multiInstanceInvalidationCallbackProxy.mRemote = readStrongBinder;
                }
            }
            // Read order must match the proxy's write order: binder, then int.
            int readInt = parcel.readInt();
            ((MultiInstanceInvalidationService$binder$1) this).unregisterCallback(multiInstanceInvalidationCallback, readInt);
            parcel2.writeNoException();
            return true;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(MultiInstanceInvalidationCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationCallback) {
                multiInstanceInvalidationCallback = (MultiInstanceInvalidationCallback) queryLocalInterface;
            } else {
                multiInstanceInvalidationCallbackProxy = new MultiInstanceInvalidationCallbackProxy();
                multiInstanceInvalidationCallback = multiInstanceInvalidationCallbackProxy;
                multiInstanceInvalidationCallbackProxy.mRemote = readStrongBinder;
            }
        }
        // Reads binder, then string, the order in which registerCallback writes them.
        String readString = parcel.readString();
        int registerCallback = ((MultiInstanceInvalidationService$binder$1) this).registerCallback(multiInstanceInvalidationCallback, readString);
        // The no-exception marker must come before the result int, because the proxy calls
        // readException before readInt.
        parcel2.writeNoException();
        parcel2.writeInt(registerCallback);
        return true;
    }
}
