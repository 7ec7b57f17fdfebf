/*
 * Turns a stream of per-frame capture observations into a single outcome. The first integrity,
 * face-count, subject or timing fault latches a terminal result and ignores all later calls.
 * Without a fault, finish() passes once enough single-face frames are counted. All calls are
 * synchronized, and close() latches CANCELLED only if nothing was latched earlier.
 */
package com.ixrolor.app.identity.liveness

class G5CaptureContinuity(
    private val minimumFrames: Int = 8,
    private val minimumDeltaNanos: Long = 1_000_000L,
    private val maximumDeltaNanos: Long = 500_000_000L
) : AutoCloseable {
    private var frames = 0
    private var terminal: G5Component? = null
    private var lastTimestamp = Long.MIN_VALUE

    @Synchronized fun observe(
        timestampNanos: Long,
        faceCount: Int,
        sameSubject: Boolean,
        captureIntegrity: Boolean
    ) {
        if (terminal != null) return
        terminal = when {
            !captureIntegrity -> G5Component.FAIL
            faceCount > 1 -> G5Component.FAIL
            faceCount == 1 && !sameSubject -> G5Component.FAIL
            // Spacing between frames is checked only after the first accepted frame. With the
            // defaults, a 2 ms gap is accepted, while a 0.5 ms gap, a 600 ms gap or a backwards
            // gap gives ERROR.
            timestampNanos <= 0L || lastTimestamp != Long.MIN_VALUE &&
                (timestampNanos - lastTimestamp !in minimumDeltaNanos..maximumDeltaNanos) ->
                G5Component.ERROR
            else -> {
                lastTimestamp = timestampNanos
                // Frames with no face still advance the timestamp but add nothing to the count.
                if (faceCount == 1) frames += 1
                null
            }
        }
    }

    @Synchronized fun finish(): G5Component = terminal ?: if (frames >= minimumFrames)
        G5Component.PASS else G5Component.INCONCLUSIVE

    @Synchronized override fun close() {
        terminal = terminal ?: G5Component.CANCELLED
        lastTimestamp = Long.MIN_VALUE
        frames = 0
    }
}
