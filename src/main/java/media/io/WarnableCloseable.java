package media.io;

/** A closeable resource that can warn when it was left open. */
public interface WarnableCloseable
{
	/**
	 * Reports a leak if the resource is still open.
	 */
	void warnIfOpen();

	/**
	 * Opens the guard naming close as the release method.
	 */
	void openClose();

	void close();
}
