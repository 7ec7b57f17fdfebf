/*
 * Receives provider calls over Binder, each carrying an AssetFileDescriptor, and hands the work to
 * the session's executor instead of running it on the Binder thread. Transaction 4 also reads a
 * control int and posts a CallbackTask; transaction 3 posts a CallbackRunnable. Both attach the
 * callback to the owner before posting.
 */
package media.io;

import android.content.res.AssetFileDescriptor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.callbacks.CallbackRunnable;
import app.callbacks.CallbackTask;

import ipc.IProvider;

import snapshot.SnapshotCallback;

import java.util.Objects;

/** Binder stub handling the provider transactions 3 and 4 on the session's executor. */
public final class ProviderStub extends Binder implements IProvider
{
	public final AudioSessionState owner;
	public final SnapshotCallback callback;

	public ProviderStub(AudioSessionState owner, SnapshotCallback callback)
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
		// The cast runs before the code is inspected, so every transaction, even the interface
		// query, needs owner.session to be a ProviderSession.
		ProviderSession session = ((ProviderSession) owner.session);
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
			case 4:
			{
				final int control = data.readInt();
                final AssetFileDescriptor target = data.readTypedObject(AssetFileDescriptor.CREATOR);
                Objects.requireNonNull(target);
                owner.attachCallback(callback);
                session.service.executor.execute(new CallbackTask(this, target, control));

                // Success is written as soon as the task is queued, so the caller's reply says
                // nothing about how the posted work later ends.
                reply.writeNoException();
				return true;
			}
			case 3:
			{
				final AssetFileDescriptor target = data.readTypedObject(AssetFileDescriptor.CREATOR);
				Objects.requireNonNull(target);
				owner.attachCallback(callback);
				session.service.executor.execute(new CallbackRunnable(this, target, 5));

				reply.writeNoException();
				return true;
			}
			default: break;
		}

		return super.onTransact(code, data, reply, flags);
	}
}
