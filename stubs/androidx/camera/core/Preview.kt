// Stand-in for CameraX's androidx.camera.core.Preview (the viewfinder use case).
package androidx.camera.core

/**
 * Only stores the provider; CameraX's Preview sends surface requests to it.
 */
class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider) {
        surfaceProvider = provider
    }

    interface SurfaceProvider

    class Builder {
        fun build() = Preview()
    }
}
