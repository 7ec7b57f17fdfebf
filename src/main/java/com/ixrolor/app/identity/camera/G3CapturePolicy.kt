/*
 * Describes the limits a face-capture session runs under and decides whether a policy may be used
 * for a given authorization scope. blockingReason joins every check into one condition, so callers
 * learn only that a policy is blocked, not which check failed. Two preset policies in the
 * companion object draw their size limits from constants in G3CameraGeometryResult.
 */
package com.ixrolor.app.identity.camera

data class G3CapturePolicy(
    val policyVersion: String,
    val productionUsePermitted: Boolean,
    val internalTestUsePermitted: Boolean = false,
    val timeoutMs: Long,
    val maximumFramesInFlight: Int,
    val maximumSelectedFrames: Int,
    val maximumSelectedFrameBytesTotal: Int,
    val maximumFacesToDetect: Int,
    val hardFailOnMultipleFaces: Boolean,
    val minimumBlurPassScore: Double?,
) {
    // Returns null when the policy is usable for the given scope, otherwise the reason it is blocked.
    fun blockingReason(scope: G3AuthorizationScope = G3AuthorizationScope.PRODUCTION): G3Reason? =
        if (policyVersion.isBlank().not() && policyVersion.length <= 64 &&
            timeoutMs in 1_000..30_000 &&
            maximumFramesInFlight == 1 &&
            maximumSelectedFrames in 1..G3CameraGeometryResult.MAX_SELECTED_FRAMES &&
            maximumSelectedFrameBytesTotal in 1..G3CameraGeometryResult.MAX_SELECTED_FRAME_BYTES_TOTAL &&
            maximumFacesToDetect == 2 &&
            hardFailOnMultipleFaces &&
            (scope != G3AuthorizationScope.PRODUCTION || productionUsePermitted) &&
            (scope != G3AuthorizationScope.INTERNAL_TEST || internalTestUsePermitted) &&
            minimumBlurPassScore != null && minimumBlurPassScore.isFinite() && minimumBlurPassScore > 0.0
        ) {
            // Reached only when every check holds, including exactly one frame in flight, exactly
            // two faces to detect, and a positive, finite blur score.
            null
        } else {
            // Every failing check maps to this one reason, whether it is the version length, the
            // timeout, a scope permission or the blur score.
            G3Reason.POLICY_VERSION_UNSUPPORTED
        }

    companion object {
        /**
         * The blur score is null, so blockingReason returns a non-null reason for every scope.
         * Both permission flags are also false.
         */
        val ENGINEERING_SEED = G3CapturePolicy(
            policyVersion = G3CameraGeometryResult.ENGINEERING_POLICY_VERSION,
            productionUsePermitted = false,
            timeoutMs = 12_000,
            maximumFramesInFlight = 1,
            maximumSelectedFrames = G3CameraGeometryResult.MAX_SELECTED_FRAMES,
            maximumSelectedFrameBytesTotal = G3CameraGeometryResult.MAX_SELECTED_FRAME_BYTES_TOTAL,
            maximumFacesToDetect = 2,
            hardFailOnMultipleFaces = true,
            minimumBlurPassScore = null,
        )

        /**
         * Under the default PRODUCTION scope this policy is blocked, because
         * productionUsePermitted is false. Under INTERNAL_TEST its permission check passes.
         */
        val INTERNAL_TEST_V1 = G3CapturePolicy(
            policyVersion = "camera-quality-internal-test-v1",
            productionUsePermitted = false,
            internalTestUsePermitted = true,
            timeoutMs = 12_000,
            maximumFramesInFlight = 1,
            maximumSelectedFrames = 1,
            maximumSelectedFrameBytesTotal = 4_194_304,
            maximumFacesToDetect = 2,
            hardFailOnMultipleFaces = true,
            minimumBlurPassScore = 1.0,
        )
    }
}
