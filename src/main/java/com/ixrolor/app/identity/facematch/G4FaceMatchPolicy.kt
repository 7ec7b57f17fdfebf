/*
 * Holds the limits that govern a face match and checks every one on construction, so an
 * out-of-range value throws IllegalArgumentException instead of producing an instance.
 */
package com.ixrolor.app.identity.facematch

data class G4FaceMatchPolicy(
    val productionThreshold: Double? = null,
    val guardBand: Double = 0.01,
    val minimumValidFrames: Int = 1,
    val maximumScoreSpread: Double = 0.08,
    val l2Epsilon: Double = 1e-12,
) {
    init {
        // A null threshold is allowed and goes unchecked; only a set value must fall within
        // -1.0..1.0.
        productionThreshold?.let { require(it in -1.0..1.0) }
        require(guardBand in 0.0..0.25)
        require(minimumValidFrames in 1..3)
        require(maximumScoreSpread in 0.0..2.0)
        require(l2Epsilon > 0)
    }

    companion object {
        /** Engineering defaults with no production threshold set. */
        val ENGINEERING_SEED = G4FaceMatchPolicy()
    }
}
