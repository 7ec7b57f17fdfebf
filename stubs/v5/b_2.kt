// Stand-in for MediaPipe's NormalizedLandmark (renamed v5.b_2): a point in 0..1 image coordinates.
package v5

class b_2(private val x: Float, private val y: Float) {
    fun x(): Float = x
    fun y(): Float = y
}
