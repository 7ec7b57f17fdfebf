/*
 * Groups the continuity, integrity, rppg and quality outcomes of one capture.
 */
package com.ixrolor.app.identity.liveness

data class G5SharedCameraSignals(
    val continuity: G5Component,
    val integrity: G5Component,
    val rppg: G5Signal,
    val quality: G5Quality
)
