/*
 * Validates a geometry-check outcome when it is constructed and flattens it into a string-keyed
 * map for transport. The init block throws IllegalArgumentException on any broken rule, so an
 * instance that exists has passed every check. toWireMap reads the wire values of the reason, its
 * outcome and the metrics.
 */
package com.ixrolor.app.identity.camera

import kotlin.text.Regex

/** Local contract emitted after bounded geometry checks. */
data class G3CameraGeometryResult(
    val reason: G3Reason,
    val policyVersion: String,
    val geometryModelId: String,
    val geometryModelSha256: String,
    val metrics: G3CaptureMetrics,
) {
    init {
        require(policyVersion.isNotBlank() && policyVersion.length <= 64)
        require(geometryModelId.isNotBlank() && geometryModelId.length <= 128)
        // Only lowercase hex of exactly 64 characters matches, so an uppercase digest fails
        // construction.
        require(SHA256.matches(geometryModelSha256))
        // A PASS also needs at least one qualified frame and a face maximum of exactly one, so
        // zero or two faces cannot pass.
        if (reason.outcome == G3Outcome.PASS) {
            require(metrics.framesQualified > 0)
            require(metrics.maxFacesSeen == 1)
        }
    }

    fun toWireMap(): Map<String, Any> =
        mapOf(
            "schema_version" to SCHEMA_VERSION,
            "outcome" to reason.outcome.wireValue,
            "reason_code" to reason.wireValue,
            "policy_version" to policyVersion,
            "geometry_model_id" to geometryModelId,
            "geometry_model_sha256" to geometryModelSha256,
            "capture_metrics" to metrics.toWireMap(),
        )

    companion object {
        const val SCHEMA_VERSION = "camera-geometry-v1"
        const val ENGINEERING_POLICY_VERSION = "camera-quality-engineering-seed-v1"
        const val MAX_SELECTED_FRAMES = 3
        // 12 * 1024 * 1024 is 12,582,912 bytes.
        const val MAX_SELECTED_FRAME_BYTES_TOTAL = 12 * 1024 * 1024
        private val SHA256 = Regex("^[a-f0-9]{64}$")
    }
}
