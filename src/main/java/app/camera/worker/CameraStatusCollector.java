/*
 * Flow collector that routes each camera status event into the held Camera2CameraStatusMonitor.
 * Availability changes replace the value held in its Y, and priority changes emit a signal on its
 * d0 shared flow. Any other status is ignored.
 */
package app.camera.worker;

import androidx.camera.camera2.pipe.compat.Camera2CameraStatusMonitor;
import androidx.camera.camera2.pipe.internal.CameraStatusMonitor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlowImpl;

import state.MutableStateValue;

public final class CameraStatusCollector implements FlowCollector {
	public final Camera2CameraStatusMonitor monitor;

	public CameraStatusCollector(Camera2CameraStatusMonitor camera2CameraStatusMonitor) {
		this.monitor = camera2CameraStatusMonitor;
	}

	@Override
	public final Object emit(Object obj, Continuation continuation) {
		CameraStatusMonitor.CameraStatus cameraStatus = (CameraStatusMonitor.CameraStatus) obj;
		MutableStateValue statusValue = monitor.Y;
		// Available and unavailable statuses are both stored as they are, so the latest one
		// replaces any earlier value.
		if (cameraStatus instanceof CameraStatusMonitor.CameraStatus.CameraAvailable) {
			statusValue.setValue(cameraStatus);
			return Unit.INSTANCE;
		}
		if (cameraStatus instanceof CameraStatusMonitor.CameraStatus.CameraUnavailable) {
			statusValue.setValue(cameraStatus);
			return Unit.INSTANCE;
		}
		// Only Unit is emitted here, not the status itself, so subscribers learn that priorities
		// changed but get no details.
		if (cameraStatus instanceof CameraStatusMonitor.CameraStatus.CameraPrioritiesChanged) {
			SharedFlowImpl sharedFlowImpl = monitor.d0;
			Object emit = sharedFlowImpl.emit(Unit.INSTANCE, continuation);
			// If the emit has to wait, the suspension marker is returned so the coroutine resumes
			// this call later; otherwise Unit is returned below.
			if (emit == CoroutineSingletons.COROUTINE_SUSPENDED) return emit;
		}
		return Unit.INSTANCE;
	}
}
