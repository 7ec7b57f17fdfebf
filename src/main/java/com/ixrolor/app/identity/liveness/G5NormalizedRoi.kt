package com.ixrolor.app.identity.liveness

/** Region of a frame sampled for rPPG, in normalized [0, 1] coordinates. */
data class G5NormalizedRoi(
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
