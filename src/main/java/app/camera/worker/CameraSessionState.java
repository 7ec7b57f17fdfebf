/*
 * Lifecycle stages of a camera session, from pending through creating and created to closing and
 * closed.
 */
package app.camera.worker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraSessionState {
	PENDING,
	CREATING,
	CREATED,
	CLOSING,
	CLOSED;

	private static final EnumEntries $ENTRIES;

	static {
		$ENTRIES = EnumEntriesKt.enumEntries(values());
	}
}
