/*
 * Carries one timestamped colour sample with its coverage value.
 */
package com.ixrolor.app.identity.liveness

data class G5RgbSample(
    val timestampNanos: Long,
    val red: Double,
    val green: Double,
    val blue: Double,
    val coverage: Double,
)
