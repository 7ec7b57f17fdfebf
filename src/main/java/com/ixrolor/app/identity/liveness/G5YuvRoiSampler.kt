package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.camera.BorrowedYuv420Frame

/** Mean RGB of a region of a borrowed YUV 4:2:0 frame, read in place. */
object G5YuvRoiSampler {
    /**
     * Samples about 16 points per axis; coverage is the share of those points that lay inside the
     * plane buffers. Null without three planes or without one readable point.
     */
    fun sample(frame: BorrowedYuv420Frame, roi: G5NormalizedRoi): G5RgbSample? {
        if (frame.planes.size != 3 || frame.width <= 0 || frame.height <= 0) return null
        val (yPlane, uPlane, vPlane) = frame.planes
        // Duplicates share content but keep their own positions; the absolute reads leave the
        // frame's buffers untouched.
        val y = yPlane.bytes.duplicate()
        val u = uPlane.bytes.duplicate()
        val v = vPlane.bytes.duplicate()
        val left = (roi.left * frame.width).toInt().coerceIn(0, frame.width - 1)
        // Clamping keeps at least one column and row even for an empty or inverted region: left
        // 0.5, right 0.4 on width 100 gives column 50 only.
        val right = (roi.right * frame.width).toInt().coerceIn(left + 1, frame.width)
        val top = (roi.top * frame.height).toInt().coerceIn(0, frame.height - 1)
        val bottom = (roi.bottom * frame.height).toInt().coerceIn(top + 1, frame.height)
        // A 100-pixel-wide region gives stepX 6, so columns 0, 6, …, 96 are sampled: 17 points.
        val stepX = ((right - left) / 16).coerceAtLeast(1)
        val stepY = ((bottom - top) / 16).coerceAtLeast(1)
        var points = 0
        var read = 0
        var red = 0.0
        var green = 0.0
        var blue = 0.0
        for (row in top until bottom step stepY) {
            for (column in left until right step stepX) {
                points += 1
                val yIndex = row * yPlane.rowStride + column * yPlane.pixelStride
                // Chroma planes are half resolution in both axes, so a pixel reads chroma at
                // row/2, column/2.
                val uIndex = (row / 2) * uPlane.rowStride + (column / 2) * uPlane.pixelStride
                val vIndex = (row / 2) * vPlane.rowStride + (column / 2) * vPlane.pixelStride
                // Skipped points still count in points, which lowers coverage.
                if (yIndex >= y.limit() || uIndex >= u.limit() || vIndex >= v.limit()) continue
                val luma = (y[yIndex].toInt() and 0xFF).toDouble()
                // Neutral chroma (U = V = 128) gives red = green = blue = luma.
                val cb = (u[uIndex].toInt() and 0xFF) - 128.0
                val cr = (v[vIndex].toInt() and 0xFF) - 128.0
                // BT.601 full-range conversion.
                red += (luma + 1.402 * cr).coerceIn(0.0, 255.0)
                green += (luma - 0.344136 * cb - 0.714136 * cr).coerceIn(0.0, 255.0)
                blue += (luma + 1.772 * cb).coerceIn(0.0, 255.0)
                read += 1
            }
        }
        if (read == 0) return null
        // Milliseconds to nanoseconds: 40 ms becomes 40,000,000 ns.
        return G5RgbSample(
            timestampNanos = frame.monotonicTimestampMs * 1_000_000L,
            red = red / read,
            green = green / read,
            blue = blue / read,
            coverage = read.toDouble() / points,
        )
    }
}
