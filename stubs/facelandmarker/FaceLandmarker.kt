// Stand-in for MediaPipe Tasks' FaceLandmarker (the on-device landmark model; no inference runtime here).
package facelandmarker

import android.content.Context
import image.ImageFrame
import processing.ProcessingOptions

class FaceLandmarker private constructor(private var model: ByteArray?) : AutoCloseable {
    /** Checks the frame and options against the loaded model; there is no runtime to infer with. */
    fun detect(image: ImageFrame, options: ProcessingOptions) {
        checkNotNull(model) { "FaceLandmarker is closed" }
        require(image.width > 0 && image.height > 0 && options.rotationDegrees % 90 == 0)
    }

    override fun close() {
        model?.fill(0)
        model = null
    }

    companion object {
        /** Loads the model named by the base options from the app's assets; a missing asset throws. */
        fun create(context: Context, options: FaceLandmarkerOptions): FaceLandmarker {
            val path = options.baseOptions.modelAssetPath.orElseThrow { IllegalArgumentException("model asset path") }
            return FaceLandmarker(context.assets.open(path).use { it.readBytes() })
        }
    }
}
