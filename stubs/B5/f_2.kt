// Stand-in for MediaPipe Tasks' FaceLandmarker (renamed B5.f_2); there is no landmark model here, so it finds no face.
package B5

import android.content.Context
import g0.ProcessingOptions
import s5.d_2
import v5.b_2

class f_2 private constructor(val options: FaceLandmarkerOptions) {
    /** Detects faces in [image]: without a landmark model no face is found. */
    fun c(image: d_2, options: ProcessingOptions): FaceLandmarkerResult {
        require(image.width > 0 && image.height > 0 && options.rotationDegrees % 90 == 0)
        return FaceLandmarkerResult(emptyList())
    }

    companion object {
        fun a(context: Context, options: FaceLandmarkerOptions): f_2 {
            require(options.baseOptions.modelAssetPath.isPresent) { "model asset path" }
            return f_2(options)
        }
    }
}

class FaceLandmarkerResult(private val landmarks: List<List<b_2>>) {
    fun faceLandmarks(): List<List<b_2>> = landmarks
}
