package com.ixrolor.app.identity.liveness

/**
 * Outcome of the rppg check, including states for not run and error.
 */
enum class G5Signal { SIGNAL_PRESENT, INCONCLUSIVE, NOT_RUN, ERROR }
