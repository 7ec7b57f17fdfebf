// Stand-in for MediaPipe Tasks' FaceLandmarkerOptions builder (renamed B5.b_2).
package B5

import w5.BaseOptions
import java.util.Optional

class b_2 {
    @JvmField var a: BaseOptions? = null
    @JvmField var c: Optional<Int> = Optional.empty()
    @JvmField var d: Optional<Float> = Optional.empty()
    @JvmField var e: Optional<Float> = Optional.empty()
    @JvmField var f: Optional<Float> = Optional.empty()

    fun a(): FaceLandmarkerOptions = FaceLandmarkerOptions(checkNotNull(a) { "baseOptions" }, c, d, e, f)

    companion object {
        fun a() = b_2()
    }
}

class FaceLandmarkerOptions(
    val baseOptions: BaseOptions,
    val numFaces: Optional<Int>,
    val minFaceDetectionConfidence: Optional<Float>,
    val minFacePresenceConfidence: Optional<Float>,
    val minTrackingConfidence: Optional<Float>,
)
