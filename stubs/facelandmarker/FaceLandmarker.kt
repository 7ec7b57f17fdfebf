// Stand-in for MediaPipe Tasks' FaceLandmarker (the on-device landmark model; no inference runtime here).
package facelandmarker

import android.content.Context
import image.ImageFrame
import processing.ProcessingOptions
import java.io.FileNotFoundException

class FaceLandmarker private constructor(private var model: ByteArray?) : AutoCloseable {
    /**
     * Checks the frame and options against the loaded model; there is no runtime to infer with, so
     * no face is found.
     */
    fun detect(image: ImageFrame, options: ProcessingOptions): FaceLandmarkerResult {
        checkNotNull(model) { "FaceLandmarker is closed" }
        require(image.width > 0 && image.height > 0 && options.rotationDegrees % 90 == 0)
        return FaceLandmarkerResult(emptyList())
    }

    override fun close() {
        model?.fill(0)
        model = null
    }

    companion object {
        /**
         * Loads the model named by the base options from the app's assets; the path is required, but
         * an app that bundles no such asset gets an empty model (it finds no face either way).
         */
        fun create(context: Context, options: FaceLandmarkerOptions): FaceLandmarker {
            val path = options.baseOptions.modelAssetPath.orElseThrow { IllegalArgumentException("model asset path") }
            val model = try {
                context.assets.open(path).use { it.readBytes() }
            } catch (_: FileNotFoundException) {
                ByteArray(0)
            }
            return FaceLandmarker(model)
        }
    }
}
