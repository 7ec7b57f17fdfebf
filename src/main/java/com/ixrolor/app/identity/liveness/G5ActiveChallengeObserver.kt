/*
 * Matches observed actions against challenge.actions in order under a lock, latching the first
 * mismatch; finish reports CANCELLED after close, else FAIL, PASS when every action was seen, or
 * INCONCLUSIVE.
 */
package com.ixrolor.app.identity.liveness

internal class G5ActiveChallengeObserver(private val challenge: G5BoundChallenge) : AutoCloseable {
    private var next = 0
    private var lastTimestamp = Long.MIN_VALUE
    private var failed = false
    private var closed = false

    @Synchronized
    fun observe(action: G5Action, timestampNanos: Long, subjectContinuous: Boolean) {
        if (closed || failed) return
        // An action counts only with subjectContinuous true, a strictly later timestamp and steps
        // remaining, so an extra action after the last step fails.
        val expected = if (subjectContinuous && timestampNanos > lastTimestamp && next < challenge.actions.size) challenge.actions[next] else null
        if (expected != action) failed = true else { next++; lastTimestamp = timestampNanos }
    }

    @Synchronized
    fun finish(): G5Component = when {
        closed -> G5Component.CANCELLED
        failed -> G5Component.FAIL
        next == challenge.actions.size -> G5Component.PASS
        else -> G5Component.INCONCLUSIVE
    }

    @Synchronized override fun close() { closed = true; failed = true; next = 0; lastTimestamp = Long.MIN_VALUE }
}
