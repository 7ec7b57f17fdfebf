/*
 * Watches borrowed camera frames and turns them into the liveness signals for one capture. Every
 * frame goes to the continuity tracker, and frames with valid planes count toward capture
 * integrity. When face bounds are present, a box in the upper part of the face is sampled and
 * passed to the rppg engine. finish() merges the results. close(), or any terminal reason other
 * than OK, makes later frames be ignored and makes finish() report the capture as cancelled.
 */
package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.camera.BorrowedYuv420Frame
import com.ixrolor.app.identity.camera.FrameGeometryObservation
import com.ixrolor.app.identity.camera.G3BorrowedFrameObserver
import com.ixrolor.app.identity.camera.G3Reason

class G5SharedCameraConsumer(
    private val continuity: G5CaptureContinuity = G5CaptureContinuity(),
    private val rppg: G5PosRppgEngine = G5PosRppgEngine()
) : G3BorrowedFrameObserver {
    @Volatile
    private var closed = false
    @Volatile
    private var captureIntegrity = G5Component.INCONCLUSIVE

    @Synchronized
    override fun observe(frame: BorrowedYuv420Frame, geometry: FrameGeometryObservation) {
        if (closed) return
        val planesValid = frame.rotationDegrees in setOf(0, 90, 180, 270) && frame.planes.size == 3
        // Continuity gets every frame, even one with invalid planes, with the time turned from ms
        // into ns (1500 ms becomes 1_500_000_000).
        continuity.observe(
            frame.monotonicTimestampMs * 1_000_000L,
            geometry.faceCount,
            geometry.subjectContinuityConfirmed,
            planesValid
        )
        if (!planesValid) {
            captureIntegrity = G5Component.FAIL
            return
        }
        // One bad frame fails the whole capture; a later good frame does not clear it.
        if (captureIntegrity != G5Component.FAIL) captureIntegrity = G5Component.PASS
        // Without face bounds the frame still counts for integrity, but the rppg engine gets no
        // sample.
        val face = geometry.normalizedFaceBounds ?: return
        // For a face spanning x 0.2 to 0.6, the width of 0.4 gives an ROI from x 0.3 to 0.5.
        val width = face.right - face.left
        val height = face.bottom - face.top
        // Sample the middle half of the face width, from 12% to 42% of its height.
        val roi = runCatching {
            // If the constructor throws, runCatching yields null and the frame is skipped.
            G5NormalizedRoi(
                face.left + width * 0.25,
                face.top + height * 0.12,
                face.right - width * 0.25,
                face.top + height * 0.42
            )
        }.getOrNull() ?: return
        G5YuvRoiSampler.sample(frame, roi)?.let(rppg::observe)
    }

    override fun terminal(reason: G3Reason) {
        // An OK terminal leaves the consumer open, so finish() can still report real results.
        if (reason != G3Reason.OK) close()
    }

    @Synchronized
    fun finish(): G5SharedCameraSignals {
        // Once closed, the engines are not asked.
        if (closed) {
            return G5SharedCameraSignals(
                G5Component.CANCELLED,
                G5Component.CANCELLED,
                G5Signal.NOT_RUN,
                G5Quality.NONE
            )
        }
        val continuityResult = continuity.finish()
        val pair = rppg.finish()
        // The rppg pair gives the signal first and the quality second.
        return G5SharedCameraSignals(continuityResult, captureIntegrity, pair.first, pair.second)
    }

    @Synchronized
    override fun close() {
        if (closed) return
        closed = true
        continuity.close()
        rppg.close()
        // This replaces even a FAIL.
        captureIntegrity = G5Component.CANCELLED
    }
}
