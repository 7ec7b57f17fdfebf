package com.ixrolor.app.identity.facematch

import android.graphics.Bitmap
import memory.ByteArrays

/** One face aligned to the 112x112 template, as the NCHW tensor the embedding engine takes. */
internal class G4NormalizedFace(
    val tensor: G4OwnedTensor,
    val adapterVersion: String,
    val detectorSha256: String,
    val document: Boolean,
)

/** Bitmap to interleaved RGB, five-point alignment, then the owned NCHW tensor. */
internal object G4FaceNormalizer {
    fun normalize(
        source: Bitmap,
        operation: G4OperationToken,
        faceBox: List<G4Point>,
        semanticLandmarks: G4SemanticLandmarks?,
        adapterVersion: String,
        detectorSha256: String,
        minimumConfidence: Double,
        document: Boolean,
        touchedBuffers: MutableList<ByteArray>?,
    ): G4NormalizedFace {
        // The adapter's checked points are the landmarks' canonical order; anything else is refused.
        if (semanticLandmarks == null || semanticLandmarks.canonicalOrder() != faceBox) {
            throw G4FaceMatchException(G4Reason.LANDMARK_INVALID)
        }
        // A NaN or infinite threshold is refused before any buffer is allocated.
        if (!minimumConfidence.isFinite()) throw G4FaceMatchException(G4Reason.DG2_QUALITY_INSUFFICIENT)
        // Each buffer is owned by the operation and added to touchedBuffers as soon as it exists;
        // the finally blocks wipe both, whether or not the tensor is built.
        val rgb = operation.own(rgbOf(source))
        touchedBuffers?.add(rgb)
        try {
            val aligned = operation.own(G4FivePointAligner.align(rgb, source.width, source.height, faceBox))
            touchedBuffers?.add(aligned)
            try {
                // The tensor is built before the finally wipes aligned.
                return G4NormalizedFace(G4OwnedTensor.fromAlignedRgb(aligned), adapterVersion, detectorSha256, document)
            } finally {
                operation.releaseAndWipe(aligned)
            }
        } finally {
            operation.releaseAndWipe(rgb)
        }
    }

    private fun rgbOf(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        val rgb = ByteArray(pixels.size * 3)
        try {
            // ARGB 0xFF102030 becomes bytes 0x10, 0x20, 0x30; alpha is dropped, and toByte keeps
            // only the low eight bits after each shift.
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            for (index in pixels.indices) {
                rgb[index * 3] = (pixels[index] ushr 16).toByte()
                rgb[index * 3 + 1] = (pixels[index] ushr 8).toByte()
                rgb[index * 3 + 2] = pixels[index].toByte()
            }
        } finally {
            // The ARGB copy is zeroed even if getPixels throws; only the RGB array leaves.
            pixels.fill(0)
        }
        return rgb
    }
}
