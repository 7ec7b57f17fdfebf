/*
 * Receives controller calls over Binder and forwards them to the owning session state and a
 * snapshot callback. Transaction 1 reads a path and reports it to the callback as an opened
 * channel. Transaction 2 reads a control int and a closer string and asks the owner to connect the
 * channel. Both attach the callback to the owner first and run the forwarded call with the
 * caller's Binder identity cleared.
 */
package media.io;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.IController;

import snapshot.SnapshotCallback;

import java.util.Objects;

/** Binder stub handling the controller transactions 1 and 2. */
public final class ControllerStub extends Binder implements IController
{
    public final AudioSessionState owner;
    public final SnapshotCallback callback;

	public ControllerStub(AudioSessionState owner, SnapshotCallback callback)
	{
		super();
        this.owner = owner;
		attachInterface(this, DESCRIPTOR);
		this.callback = callback;
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// Only call-range codes have their interface token checked; a mismatched token throws
		// before any argument is read.
		if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
		{
			data.enforceInterface(DESCRIPTOR);
		}
		if(code == INTERFACE_TRANSACTION)
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}
		switch(code)
		{
			case 1:
			{
				final String path = data.readString();
				Objects.requireNonNull(path);
                owner.attachCallback(callback);
                final long identity = Binder.clearCallingIdentity();
                try
                {
                    callback.onChannelOpen(path);
                }
                finally
                {
                    Binder.restoreCallingIdentity(identity);
                }
				return true;
			}
			case 2:
			{
                // Fields are read as an int and then a string, so the caller must write them in
                // that order. No reply data is written.
                final int control = data.readInt();
				final String closer = data.readString();
                Objects.requireNonNull(closer);
                owner.attachCallback(callback);
                final long identity = Binder.clearCallingIdentity();
                try
                {
                    owner.connectChannel(callback, control, closer);
                }
                finally
                {
                    Binder.restoreCallingIdentity(identity);
                }
                return true;
            }
			default: break;
		}

        return super.onTransact(code, data, reply, flags);
	}
}
