package app.camera.worker

import android.hardware.camera2.CameraManager
import android.os.Build
import androidx.camera.camera2.pipe.compat.Camera2CameraAvailabilityMonitor
import androidx.camera.camera2.pipe.compat.`Camera2CameraAvailabilityMonitor$availableCameraFlow$1$availabilityCallback$1`
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Registers a [CameraManager.AvailabilityCallback] on the monitor's camera manager (with the
 * monitor's executor on API 28 and up, otherwise with its handler) and unregisters it once the
 * producer scope closes, via [awaitClose].
 */
public class AvailableCamerasProducer(private val monitor: Camera2CameraAvailabilityMonitor) {

    /**
     * Suspends until the producer scope closes; the callback stays registered for all of that
     * time.
     */
    public suspend fun produce(scope: ProducerScope<*>) {
        val threads = monitor.b
        val callback = `Camera2CameraAvailabilityMonitor$availableCameraFlow$1$availabilityCallback$1`(scope)
        val cameraManager = monitor.a.get()
        // The overload that takes an executor exists from API 28; older levels use the handler
        // overload.
        if (Build.VERSION.SDK_INT >= 28) {
            val executor = threads.j.value
            cameraManager.registerAvailabilityCallback(executor, callback)
        } else {
            cameraManager.registerAvailabilityCallback(callback, threads.a())
        }
        // Unregisters the callback when the flow's collector cancels or the channel closes.
        scope.awaitClose(UnregisterBlock(cameraManager, callback, 1))
    }
}
