/*
 * Samples the luma plane inside the face box on each single-face frame. It counts frames with a
 * high brightness spread and frames whose box centre moved a small amount, and finish() converts
 * these counters into a result. A missing plane, an out-of-range index, too few samples or a large
 * jump of the box latches a hard failure that stops all further sampling.
 */
package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.camera.BorrowedYuv420Frame
import com.ixrolor.app.identity.camera.FrameGeometryObservation
import com.ixrolor.app.identity.camera.G3BorrowedFrameObserver

import kotlin.math.abs
import kotlin.math.sqrt

/** Passive check based on luma texture inside the face region and natural face motion between frames. */
internal class G5EngineeringPassivePad : G3BorrowedFrameObserver {
    private var frames = 0
    private var texturedFrames = 0
    private var naturalMotionFrames = 0
    private var lastCenterX: Double? = null
    private var lastCenterY: Double? = null
    private var hardFailure = false
    private var closed = false

    @Synchronized
    override fun observe(frame: BorrowedYuv420Frame, geometry: FrameGeometryObservation) {
        // Frames without exactly one face, or without bounds, are skipped and do not count toward
        // the 30 frames that finish() requires.
        if (closed || hardFailure || geometry.faceCount != 1) return
        val bounds = geometry.normalizedFaceBounds ?: return
        val yPlane = frame.planes.firstOrNull() ?: run { hardFailure = true; return }
        // Normalized edges are scaled to pixels and clamped, so the region always lies inside the
        // frame and is at least one pixel wide and high.
        val left = (bounds.left * frame.width).toInt().coerceIn(0, frame.width - 1)
        val right = (bounds.right * frame.width).toInt().coerceIn(left + 1, frame.width)
        val top = (bounds.top * frame.height).toInt().coerceIn(0, frame.height - 1)
        val bottom = (bounds.bottom * frame.height).toInt().coerceIn(top + 1, frame.height)
        // The grid uses about 24 steps per axis. For example, a 240-pixel-wide box steps by 10,
        // and boxes narrower than 48 pixels step by 1.
        val columnStep = ((right - left) / 24).coerceAtLeast(1)
        val rowStep = ((bottom - top) / 24).coerceAtLeast(1)
        val bytes = yPlane.bytes.duplicate()
        var count = 0
        var sum = 0.0
        var square = 0.0
        for (row in top until bottom step rowStep) {
            for (column in left until right step columnStep) {
                // Byte offset in the Y plane for this pixel, using the plane's row and pixel
                // strides.
                val index = (row * yPlane.rowStride) + (column * yPlane.pixelStride)
                if (index >= bytes.limit()) { hardFailure = true; return }
                val value = bytes[index].toInt() and 0xFF
                count += 1; sum += value; square += value * value
            }
        }
        // A 7 by 9 pixel box yields only 63 samples at step 1, which counts as a hard failure.
        if (count < 64) { hardFailure = true; return }
        val mean = sum / count
        // Variance is computed as the mean of squares minus the squared mean. Rounding can push it
        // slightly below zero, hence the clamp, and a standard deviation of at least 12 grey
        // levels counts as textured.
        val variance = square / count - mean * mean
        if (sqrt(variance.coerceAtLeast(0.0)) >= 12.0) texturedFrames += 1
        val centerX = (bounds.left + bounds.right) / 2.0
        val centerY = (bounds.top + bounds.bottom) / 2.0
        val previousX = lastCenterX
        val previousY = lastCenterY
        if (previousX != null && previousY != null) {
            // Manhattan distance in normalized units. A move of 0.0005 to 0.08 counts as natural,
            // a move above 0.2 fails, and a move in between counts toward neither.
            val movement = abs(centerX - previousX) + abs(centerY - previousY)
            if (movement >= 0.0005 && movement <= 0.080) naturalMotionFrames += 1
            if (movement > 0.200) hardFailure = true
        }
        lastCenterX = centerX; lastCenterY = centerY
        frames += 1
    }

    @Synchronized
    fun finish(): G5Component = when {
        closed -> G5Component.CANCELLED
        hardFailure -> G5Component.FAIL
        frames < 30 -> G5Component.INCONCLUSIVE
        // Integer percentage of textured frames. For example, 20 textured frames out of 30 gives
        // 66, which is below 70 and fails.
        texturedFrames * 100 / frames < 70 -> G5Component.FAIL
        naturalMotionFrames < 3 -> G5Component.INCONCLUSIVE
        else -> G5Component.PASS
    }

    @Synchronized
    override fun close() {
        closed = true
        // The counters are reset but closed stays set, so observe() ignores frames and finish()
        // reports CANCELLED.
        frames = 0; texturedFrames = 0; naturalMotionFrames = 0
        lastCenterX = null; lastCenterY = null
        hardFailure = false
    }
}
