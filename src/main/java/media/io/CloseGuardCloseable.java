/*
 * Ties a resource's open and close lifecycle to an Android CloseGuard, so a missed close can be
 * reported through warnIfOpen. Every kind value reaches the same action in each method, creating
 * or calling the one guard in the same way.
 */
package media.io;

import android.util.CloseGuard;

import support.OpenableChannel;

/** Wraps a {@link CloseGuard} for resources that need to be explicitly closed. */
public final class CloseGuardCloseable implements WarnableCloseable, OpenableChannel
{
	public final CloseGuard guard;
	public final int kind;

	public CloseGuardCloseable(int kind)
	{
		this.kind = kind;

		switch(kind)
		{
			case 0:
				this.guard = new CloseGuard();
				break;

			case 1:
			default:
				this.guard = new CloseGuard();
				break;
		}
	}

	/** Calls {@link CloseGuard#warnIfOpen()} on {@link #guard}. */
	@Override
	public void warnIfOpen()
	{
		switch(kind)
		{
			case 0:
				this.guard.warnIfOpen();
				break;

			case 1:
			default:
				this.guard.warnIfOpen();
				break;
		}
	}

	@Override
	public void openClose()
	{
		switch(kind)
		{
			case 0:
				// Marks the guard as open and names close as the method that should release the
				// resource in any leak warning.
				this.guard.open("close");
				break;

			case 1:
			default:
				this.guard.open("close");
		}
	}

	@Override
	public void open(String method)
	{
		switch(kind)
		{
			case 0:
				this.guard.open(method);
				break;

			case 1:
			default:
				this.guard.open(method);
		}
	}

	@Override
	public void close()
	{
		switch(kind)
		{
			case 0:
				this.guard.close();
				break;

			case 1:
			default:
				this.guard.close();
		}
	}
}
