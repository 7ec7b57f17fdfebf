/*
 * Holds one image's face count, landmarks and contract tags for requireOneFace.
 */
package com.ixrolor.app.identity.facematch

internal data class G4FaceGeometry(
    val faceCount: Int,
    val landmarks: G4SemanticLandmarks?,
    val minimumConfidence: Double,
    val adapterVersion: String,
    val detectorSha256: String,
)
