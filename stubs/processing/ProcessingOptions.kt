// Stand-in for MediaPipe Tasks' ImageProcessingOptions (region and rotation of one detection).
package processing

import android.graphics.RectF
import java.util.Optional

class ProcessingOptions internal constructor(val regionOfInterest: Optional<RectF>, val rotationDegrees: Int)

class ProcessingOptionsBuilder(private val apiLevel: Int, private val mirrored: Boolean) {
    var regionOfInterest: Optional<RectF> = Optional.empty()
    var rotationDegrees = 0

    /**
     * Never checks rotation, unlike MediaPipe, which requires multiples of 90.
     */
    fun build() = ProcessingOptions(regionOfInterest, rotationDegrees)
}
