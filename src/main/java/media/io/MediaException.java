package media.io;

public class MediaException extends MediaBaseException
{
	/**
	 * Creates an instance with no message and the base class's default code.
	 */
	public MediaException() {}


	/**
	 * Constructs an instance with {@code message} and {@code code}.
	 *
	 * @param message A {@link String} describing the error.
	 * @param code The error code.
	 */
	public MediaException(String message, int code)
	{
		super(message, code);
	}
}
