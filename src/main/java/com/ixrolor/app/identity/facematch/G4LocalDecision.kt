/*
 * Immutable record of a local match outcome, its buckets and live-frame count.
 */
package com.ixrolor.app.identity.facematch

data class G4LocalDecision(
    val reason: G4Reason,
    val scoreBucket: G4ScoreBucket,
    val liveFramesUsed: Int,
    val consistencyBucket: G4ConsistencyBucket,
)
