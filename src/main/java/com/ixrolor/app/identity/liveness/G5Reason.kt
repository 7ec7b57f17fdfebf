package com.ixrolor.app.identity.liveness

/**
 * Why a G5 evaluation ended; only OK passes. wireValue is the G5_ code sent to Dart.
 */
enum class G5Reason(val outcome: G5Outcome) {
    OK(G5Outcome.PASS),
    CANCELLED(G5Outcome.CANCELLED),
    INTERNAL_ERROR(G5Outcome.ERROR),
    /**
     * TIMEOUT counts as ERROR here, while G3's CAPTURE_TIMEOUT is INCONCLUSIVE.
     */
    TIMEOUT(G5Outcome.ERROR),
    LIVE_CAPTURE_MISSING(G5Outcome.INCONCLUSIVE),
    SIGNAL_FAILED(G5Outcome.FAIL),
    SIGNAL_INCONCLUSIVE(G5Outcome.INCONCLUSIVE),
    ACTIVE_CHALLENGE_BINDING_MISMATCH(G5Outcome.FAIL),
    ACTIVE_CHALLENGE_EXPIRED(G5Outcome.FAIL),
    ACTIVE_CHALLENGE_REPLAYED(G5Outcome.FAIL),
    MODEL_VERSION_UNAPPROVED(G5Outcome.UNSUPPORTED),
    PASSIVE_PAD_UNSUPPORTED(G5Outcome.UNSUPPORTED),
    ;

    /**
     * Renaming a constant changes the code Dart receives.
     */
    val wireValue: String get() = "G5_$name"
}
