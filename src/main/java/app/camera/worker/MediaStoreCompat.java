/*
 * Returns the content URI of the Downloads collection on the primary external volume.
 */
package app.camera.worker;

import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaStoreCompat {
	public static Uri getDownloadsContentUri() {
		return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
	}
}
