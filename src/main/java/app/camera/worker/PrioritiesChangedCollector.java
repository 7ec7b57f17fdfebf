/*
 * Flow collector that, for every value it receives, passes the CameraPrioritiesChanged status and
 * the held Camera2CameraController to the static method a, then returns Unit without suspending.
 */
package app.camera.worker;

import androidx.camera.camera2.pipe.compat.Camera2CameraController;
import androidx.camera.camera2.pipe.internal.CameraStatusMonitor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PrioritiesChangedCollector implements FlowCollector {
	public final Camera2CameraController controller;

	public PrioritiesChangedCollector(Camera2CameraController controller) {
		this.controller = controller;
	}

	@Override
	public final Object emit(Object obj, Continuation continuation) {
		// The received value is ignored, because only its arrival matters.
		Camera2CameraController.a(controller, CameraStatusMonitor.CameraStatus.CameraPrioritiesChanged.a);
		return Unit.INSTANCE;
	}
}
