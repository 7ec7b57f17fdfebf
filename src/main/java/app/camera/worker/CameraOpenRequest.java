/*
 * Immutable holder that bundles an open request, the active camera it targets and the open
 * options, so the three travel together as one value.
 */
package app.camera.worker;

import androidx.camera.camera2.pipe.compat.ActiveCamera;
import androidx.camera.camera2.pipe.compat.RequestOpen;

public final class CameraOpenRequest {
	public final RequestOpen request;
	public final ActiveCamera activeCamera;
	public final camera.OpenOptions options;

	public CameraOpenRequest(RequestOpen request, ActiveCamera activeCamera, camera.OpenOptions options) {
		this.request = request;
		this.activeCamera = activeCamera;
		this.options = options;
	}
}
