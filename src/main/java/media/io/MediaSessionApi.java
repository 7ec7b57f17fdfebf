/*
 * Session contract: an openness check, opening a channel by path as a ListenableResult, listeners
 * registered with an executor, and close; setCallback does nothing by default.
 */
package media.io;

import async.ListenableResult;

import threading.ThreadGuard;

import java.util.concurrent.Executor;

public interface MediaSessionApi
{
	boolean isOpen();

	ListenableResult openChannel(String path);

	void addListener(Executor executor, ThreadGuard listener);

	default void setCallback(SessionCallback callback) {}

	void close();
}
