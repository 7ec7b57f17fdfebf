// Stand-in for MediaPipe Tasks' ImageProcessingOptions builder (renamed g0.C_2): region and rotation of one detection.
package g0

import android.graphics.RectF
import java.util.Optional

class C_2(private val apiLevel: Int, private val mirrored: Boolean) {
    @JvmField var N: Optional<RectF> = Optional.empty()
    @JvmField var T: Int = 0

    fun e(): ProcessingOptions = ProcessingOptions(N, T)
}

class ProcessingOptions(val regionOfInterest: Optional<RectF>, val rotationDegrees: Int)
