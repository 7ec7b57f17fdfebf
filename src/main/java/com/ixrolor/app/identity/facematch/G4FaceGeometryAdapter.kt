/*
 * Checks one image's face geometry against a fixed contract and returns its landmarks in canonical
 * order. The checks run in a set order (contract tags, face count, confidence, landmark presence,
 * bounds), so the first failure decides which reason is thrown.
 */
package com.ixrolor.app.identity.facematch

internal object G4FaceGeometryAdapter {
    const val VERSION = "ixrolor-g4-five-point-adapter-v1"
    private val SHA256 = Regex("^[a-f0-9]{64}$")

    fun requireOneFace(
        geometry: G4FaceGeometry,
        width: Int,
        height: Int,
        confidenceFloor: Double,
    ): List<G4Point> {
        // The detector hash must be exactly 64 lowercase hex characters; uppercase is rejected.
        if (geometry.adapterVersion != VERSION ||
            !SHA256.matches(geometry.detectorSha256)
        ) {
            throw G4FaceMatchException(G4Reason.RUNTIME_CONTRACT_MISMATCH)
        }
        if (geometry.faceCount == 0) {
            throw G4FaceMatchException(G4Reason.DG2_FACE_NOT_FOUND)
        }
        if (geometry.faceCount != 1) {
            throw G4FaceMatchException(G4Reason.DG2_MULTIPLE_FACES)
        }
        if (!geometry.minimumConfidence.isFinite() ||
            geometry.minimumConfidence < confidenceFloor
        ) {
            throw G4FaceMatchException(G4Reason.DG2_QUALITY_INSUFFICIENT)
        }
        val points = geometry.landmarks?.canonicalOrder()
            ?: throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        // Each point must be finite with 0 ≤ x < width and 0 ≤ y < height, so on a 640-wide image
        // x = 639.9 passes and x = 640.0 fails.
        if (width <= 0 || height <= 0 || points.any { point ->
                !point.x.isFinite() || !point.y.isFinite() ||
                    point.x < 0.0 || point.x >= width ||
                    point.y < 0.0 || point.y >= height
            }
        ) {
            throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        }
        return points
    }
}
