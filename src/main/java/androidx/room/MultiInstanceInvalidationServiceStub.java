/*
 * Server-side Binder base that unpacks incoming transactions and dispatches them to the service
 * methods, reading arguments in the order the proxy writes them. Codes 1, 2 and 3 go to
 * registerCallback, unregisterCallback and broadcastInvalidation; any other code is left to
 * Binder. Dispatch casts this to MultiInstanceInvalidationService$binder$1, so calls arrive only
 * on an instance of that class.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MultiInstanceInvalidationServiceStub extends Binder implements IMultiInstanceInvalidationService {
    public static final int NO_TRANSACTION = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The interface token is checked for every user call code before any argument is read;
        // enforceInterface throws on a mismatch.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        // INTERFACE_TRANSACTION: report the descriptor
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        MultiInstanceInvalidationCallback multiInstanceInvalidationCallback = null;
        MultiInstanceInvalidationCallbackProxy multiInstanceInvalidationCallbackProxy;
        // Code 1 skips both nested checks and reaches the register path at the bottom.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return super.onTransact(code, data, reply, flags);
                }
                int clientId = data.readInt();
                String[] tables = data.createStringArray();
                ((MultiInstanceInvalidationService$binder$1) this).broadcastInvalidation(clientId, tables);
                // Broadcast is one-way, so nothing is written to reply.
                return true;
            }
            IBinder readStrongBinder = data.readStrongBinder();
            // A null binder leaves the callback null, and that null is passed on as is.
            if (readStrongBinder != null) {
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(MultiInstanceInvalidationCallback.DESCRIPTOR);
                // queryLocalInterface yields the object itself when the Binder lives in this
                // process, so same-process callers skip the proxy.
                if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationCallback) {
                    multiInstanceInvalidationCallback = (MultiInstanceInvalidationCallback) queryLocalInterface;
                } else {
                    multiInstanceInvalidationCallbackProxy = new MultiInstanceInvalidationCallbackProxy();
                    multiInstanceInvalidationCallback = multiInstanceInvalidationCallbackProxy;
                    multiInstanceInvalidationCallbackProxy.mRemote = readStrongBinder;
                }
            }
            int clientId = data.readInt();
            ((MultiInstanceInvalidationService$binder$1) this).unregisterCallback(multiInstanceInvalidationCallback, clientId);
            // The no-exception marker is what the proxy's readException checks.
            reply.writeNoException();
            return true;
        }
        IBinder readStrongBinder = data.readStrongBinder();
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
        String name = data.readString();
        int registerCallback = ((MultiInstanceInvalidationService$binder$1) this).registerCallback(multiInstanceInvalidationCallback, name);
        reply.writeNoException();
        // The id follows the marker, matching the proxy's readException then readInt.
        reply.writeInt(registerCallback);
        return true;
    }
}
