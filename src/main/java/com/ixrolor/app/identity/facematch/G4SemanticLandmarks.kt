package com.ixrolor.app.identity.facematch

/**
 * Stable landmark ORDER used to emit keypoint coordinates canonically:
 * the points are re-emitted in this fixed order regardless of the
 * order they were detected in.
 *
 * Left/right are SEMANTIC (subject-relative): "subject left" is the
 * subject's anatomical left side, so anchor fields are named by semantic
 * side, and the order is
 * LEFT_EYE, RIGHT_EYE, NOSE, MOUTH_LEFT, MOUTH_RIGHT.
 */
data class G4SemanticLandmarks(
    val subjectLeftEye: G4Point,
    val subjectRightEye: G4Point,
    val nose: G4Point,
    val subjectLeftMouth: G4Point,
    val subjectRightMouth: G4Point,
) {
    /**
     * Always returns exactly five points. All arguments share the type G4Point, so swapping two
     * here compiles fine but silently swaps their positions in the emitted sequence.
     */
    fun canonicalOrder(): List<G4Point> =
        listOf(subjectLeftEye, subjectRightEye, nose, subjectLeftMouth, subjectRightMouth)
}
