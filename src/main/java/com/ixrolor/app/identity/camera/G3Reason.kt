package com.ixrolor.app.identity.camera

/**
 * Why a G3 capture ended; only OK passes. wireValue is the G3_ code sent to Dart.
 */
enum class G3Reason(val outcome: G3Outcome) {
    /**
     * Several reasons share one outcome, so Dart can tell them apart only by wireValue.
     */
    OK(G3Outcome.PASS),
    CANCELLED(G3Outcome.CANCELLED),
    APP_BACKGROUNDED(G3Outcome.CANCELLED),
    CAMERA_IN_USE(G3Outcome.ERROR),
    CAMERA_PERMISSION_DENIED(G3Outcome.UNSUPPORTED),
    CAMERA_RESTRICTED(G3Outcome.UNSUPPORTED),
    CAMERA_UNAVAILABLE(G3Outcome.ERROR),
    CAPTURE_INTERRUPTED(G3Outcome.ERROR),
    CAPTURE_TIMEOUT(G3Outcome.INCONCLUSIVE),
    FRONT_CAMERA_MISSING(G3Outcome.UNSUPPORTED),
    INTERNAL_ERROR(G3Outcome.ERROR),
    LANDMARK_INFERENCE_FAILED(G3Outcome.ERROR),
    LANDMARK_MODEL_UNAVAILABLE(G3Outcome.UNSUPPORTED),
    MEMORY_LIMIT(G3Outcome.ERROR),
    MODEL_CHECKSUM_MISMATCH(G3Outcome.UNSUPPORTED),
    MULTIPLE_FACES(G3Outcome.FAIL),
    POLICY_VERSION_UNSUPPORTED(G3Outcome.UNSUPPORTED),
    RESOLUTION_LOW(G3Outcome.UNSUPPORTED),
    THERMAL_LIMIT(G3Outcome.ERROR),
    ;

    /**
     * Renaming a constant changes what Dart receives: CAPTURE_TIMEOUT is sent as
     * G3_CAPTURE_TIMEOUT.
     */
    val wireValue: String get() = "G3_$name"
}
