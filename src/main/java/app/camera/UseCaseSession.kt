/*
 * Declares the contract for a camera use case session: its capture settings, device and config,
 * attached use cases, state flags, and listener registration. Only two members have default
 * bodies: one returns the session itself, and one writes a single static field shared by every
 * implementation.
 */
package app.camera

import android.graphics.Rect
import android.util.Range
import androidx.camera.core.CameraUseCaseAdapterProvider
import androidx.camera.core.impl.UseCaseAdditionSimulator
import core.CameraAttachable
import callback.ResultCallback
import java.util.concurrent.Executor

interface UseCaseSession : CameraAttachable {
    val captureSettings: CaptureSettings
    val cameraDeviceId: String
    val cameraConfig: CameraConfig
    val useCases: Set<Any?>
    val useCaseList: List<Any?>
    val streamSpec: StreamSpec

    fun outputsForFormat(format: Int): List<Any?>

    /**
     * Implementations that wrap another session can override this to expose the inner one.
     */
    val implementation: UseCaseSession
        get() = this

    val isActive: Boolean
    val isOpen: Boolean
    val isConfigured: Boolean
    val isAvailable: Boolean

    val tag: Any

    fun setSessionConfig(config: SessionConfig)

    // Replaces the shared adapter provider used when simulating use case additions.
    fun setAdapterProvider(provider: CameraUseCaseAdapterProvider) {
        // The last caller wins for all sessions, since no per-instance copy exists.
        UseCaseAdditionSimulator.a = provider
    }

    fun addListener(executor: Executor, listener: ResultCallback)

    fun filterByRange(range: Range<*>): List<Any?>

    val capabilities: Set<Any?>

    val requiredKeys: Set<Any?>

    val bounds: Rect
}
