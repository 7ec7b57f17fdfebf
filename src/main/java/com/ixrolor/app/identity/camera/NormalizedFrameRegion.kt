/*
 * Holds a frame rectangle in normalized coordinates; construction fails unless every edge lies
 * within [0, 1] and the area is positive.
 */
package com.ixrolor.app.identity.camera

/** Region of a frame in normalized [0, 1] coordinates. */
data class NormalizedFrameRegion(
    val left: Double,
    val top: Double,
    val right: Double,
    val bottom: Double,
) {
    init {
        require(left in 0.0..1.0 && top in 0.0..1.0)
        require(right in 0.0..1.0 && bottom in 0.0..1.0)
        require(left < right && top < bottom)
    }
}
