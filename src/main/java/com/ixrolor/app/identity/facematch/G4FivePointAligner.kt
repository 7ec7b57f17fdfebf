/*
 * Warps an interleaved RGB image into a 112x112 face crop so that the five given landmarks land
 * near fixed template positions. align first validates the buffer size and the landmark layout. It
 * then fits a least-squares similarity transform (scale, rotation, translation) from the landmarks
 * to the template. Each output pixel is filled by mapping it back into the source through the
 * inverse transform and sampling bilinearly. Failures surface as G4FaceMatchException carrying a
 * G4Reason.
 */
package com.ixrolor.app.identity.facematch

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

object G4FivePointAligner {
    /** 112x112 reference landmarks: two eyes, nose, then mouth corners left and right. */
    val TEMPLATE = listOf(
        G4Point(38.2946, 51.6963), G4Point(73.5318, 51.5014),
        G4Point(56.0252, 71.7366), G4Point(41.5493, 92.3655),
        G4Point(70.7299, 92.2041),
    )

    /**
     * Blends the four neighbours of (x, y) by distance; for example, x = 2.25 gives column weights
     * 0.75 and 0.25. Neighbours outside the image add nothing and the weights are not
     * renormalised, so samples near the border fade toward black rather than failing.
     */
    private fun sampleBilinear(
        source: ByteArray, width: Int, height: Int, x: Double, y: Double,
        output: ByteArray, outputOffset: Int,
    ) {
        val x0 = floor(x).toInt(); val y0 = floor(y).toInt()
        val dx = x - x0; val dy = y - y0
        for (channel in 0 until 3) {
            var value = 0.0
            for (iy in 0..1) for (ix in 0..1) {
                val sx = x0 + ix; val sy = y0 + iy
                if (sx !in 0 until width || sy !in 0 until height) continue
                val weightX = if (ix == 0) 1.0 - dx else dx
                val weightY = if (iy == 0) 1.0 - dy else dy
                // Assumes three bytes per pixel in row-major order, and masking with 0xFF reads
                // each byte as 0..255.
                val pixel = source[(sy * width + sx) * 3 + channel].toInt() and 0xFF
                value += pixel * weightX * weightY
            }
            output[outputOffset + channel] = value.coerceIn(0.0, 255.0).toInt().toByte()
        }
    }

    private fun validate(rgb: ByteArray, width: Int, height: Int, points: List<G4Point>) {
        if (
            width !in 32..8192 ||
            height !in 32..8192 ||
            width.toLong() * height * 3L != rgb.size.toLong()
        ) throw G4FaceMatchException(G4Reason.DG2_SIZE_LIMIT)
        if (points.size != 5) throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        if (points.any {
                !it.x.isFinite() || !it.y.isFinite() ||
                    it.x < 0.0 || it.x >= width || it.y < 0.0 || it.y >= height
            }) {
            throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        }
        // Two landmarks closer than one pixel are treated as coincident and rejected.
        for (i in points.indices) for (j in i + 1 until points.size) {
            val dx = points[i].x - points[j].x; val dy = points[i].y - points[j].y
            if (dx * dx + dy * dy < 1.0) throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        }
        // Requires the left eye to sit left of the right eye and the left mouth corner left of the
        // right one. The nose must be strictly below both eyes and above both mouth corners, with
        // y growing downward.
        if (!(points[0].x < points[1].x && points[3].x < points[4].x &&
                max(points[0].y, points[1].y) < points[2].y &&
                points[2].y < min(points[3].y, points[4].y))
        ) throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
    }

    /** Returns a 112x112 interleaved RGB buffer warped by a similarity transform fitted to the landmarks. */
    fun align(rgb: ByteArray, width: Int, height: Int, landmarks: List<G4Point>): ByteArray {
        validate(rgb, width, height, landmarks)
        val mx = landmarks.sumOf { it.x } / 5.0
        val my = landmarks.sumOf { it.y } / 5.0
        val tx = TEMPLATE.sumOf { it.x } / 5.0
        val ty = TEMPLATE.sumOf { it.y } / 5.0
        var a = 0.0; var b = 0.0; var norm = 0.0
        for (i in landmarks.indices) {
            val px = landmarks[i].x - mx; val py = landmarks[i].y - my
            val qx = TEMPLATE[i].x - tx; val qy = TEMPLATE[i].y - ty
            // a and b sum the dot and cross products of the centred points, and norm sums the
            // landmark spread. Dividing by norm yields scale times the cosine and sine of the
            // best-fit rotation.
            a += px * qx + py * qy; b += px * qy - py * qx; norm += px * px + py * py
        }
        if (!norm.isFinite() || norm <= 1e-9) throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        val scaleCos = a / norm
        val scaleSin = b / norm
        // Chosen so that the landmark centroid maps exactly onto the template centroid.
        val translationX = tx - scaleCos * mx + scaleSin * my
        val translationY = ty - scaleSin * mx - scaleCos * my
        val determinant = scaleCos * scaleCos + scaleSin * scaleSin
        if (!determinant.isFinite() || determinant <= 1e-12) {
            throw G4FaceMatchException(G4Reason.ALIGNMENT_FAILED)
        }
        val output = ByteArray(G4Preprocessor.FLOAT_COUNT)
        for (y in 0 until G4Preprocessor.HEIGHT) for (x in 0 until G4Preprocessor.WIDTH) {
            val centeredX = x - translationX
            val centeredY = y - translationY
            // The inverse of [[c,-s],[s,c]] is its transpose divided by c²+s². If the landmarks
            // equal the template, then c = 1, s = 0 and the translation is 0, so each output pixel
            // samples the same source coordinates.
            val sourceX = (scaleCos * centeredX + scaleSin * centeredY) / determinant
            val sourceY = (-scaleSin * centeredX + scaleCos * centeredY) / determinant
            sampleBilinear(rgb, width, height, sourceX, sourceY, output, (y * G4Preprocessor.WIDTH + x) * 3)
        }
        return output
    }
}
