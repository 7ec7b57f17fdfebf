package com.ixrolor.app.identity.camera

/** Geometry and quality input reduced on-device, optionally carrying the selected frame as JPEG. */
data class FrameGeometryObservation(
    val faceCount: Int,
    val faceAreaFraction: Double? = null,
    val normalizedFaceBounds: NormalizedFrameRegion? = null,
    val subjectContinuityConfirmed: Boolean = false,
    val centered: Boolean = false,
    val poseAcceptable: Boolean = false,
    val lightingAcceptable: Boolean = false,
    val sharpnessAcceptable: Boolean = false,
    val occlusionAcceptable: Boolean = false,
    val selectedFrameJpeg: ByteArray? = null,
) {
    /**
     * Face count is limited to 0, 1 or 2, so a third detected face cannot be represented and
     * construction throws IllegalArgumentException.
     */
    init {
        require(faceCount >= 0 && faceCount < 3)
    }
}
