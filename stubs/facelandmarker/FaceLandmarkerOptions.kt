// Stand-in for MediaPipe Tasks' FaceLandmarkerOptions (landmarker settings).
package facelandmarker

import options.BaseOptions
import java.util.Optional

class FaceLandmarkerOptions private constructor(
    val baseOptions: BaseOptions,
    val numFaces: Optional<Int>,
    val minFaceDetectionConfidence: Optional<Float>,
    val minFacePresenceConfidence: Optional<Float>,
    val minTrackingConfidence: Optional<Float>,
) {
    class Builder internal constructor() {
        var baseOptions: BaseOptions? = null
        var numFaces: Optional<Int> = Optional.empty()
        var minFaceDetectionConfidence: Optional<Float> = Optional.empty()
        var minFacePresenceConfidence: Optional<Float> = Optional.empty()
        var minTrackingConfidence: Optional<Float> = Optional.empty()

        fun build() = FaceLandmarkerOptions(
            checkNotNull(baseOptions) { "baseOptions" },
            numFaces, minFaceDetectionConfidence, minFacePresenceConfidence, minTrackingConfidence,
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
