// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (the device's cameras, from its declared features).
package androidx.camera.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val context: Context) {
    private val bound = mutableListOf<UseCase>()

    fun hasCamera(selector: CameraSelector): Boolean = context.packageManager.hasSystemFeature(
        if (selector.lensFacing == CameraSelector.LENS_FACING_FRONT) PackageManager.FEATURE_CAMERA_FRONT
        else PackageManager.FEATURE_CAMERA,
    )

    /**
     * The owner is ignored; CameraX starts and stops bound cameras with its lifecycle.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) {
        require(hasCamera(selector)) { "No camera matches the selector" }
        synchronized(bound) { bound += useCases }
    }

    fun unbindAll() = synchronized(bound) { bound.clear() }

    companion object {
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(ProcessCameraProvider(context.applicationContext))
    }
}
