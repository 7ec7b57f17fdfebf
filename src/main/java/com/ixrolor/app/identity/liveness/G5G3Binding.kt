package com.ixrolor.app.identity.liveness

/**
 * Ties one G3 capture to its ceremony; expiresAtNanos is on the System.nanoTime clock.
 */
data class G5G3Binding(
    val ceremonyId: String,
    val bindingNonce: String,
    val expiresAtNanos: Long,
    val geometryPassed: Boolean,
)
