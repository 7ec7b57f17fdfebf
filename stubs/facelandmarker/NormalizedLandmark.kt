// Stand-in for MediaPipe's NormalizedLandmark: a point in 0..1 image coordinates.
package facelandmarker

class NormalizedLandmark(private val x: Float, private val y: Float) {
    fun x(): Float = x
    fun y(): Float = y
}
