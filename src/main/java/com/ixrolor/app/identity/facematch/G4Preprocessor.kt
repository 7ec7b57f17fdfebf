/*
 * Reorders a 112x112 interleaved RGB byte image into planar channel-first floats and rejects input
 * of any other length.
 */
package com.ixrolor.app.identity.facematch

object G4Preprocessor {
    const val WIDTH = 112
    const val HEIGHT = 112
    const val CHANNELS = 3
    /**
     * 112 * 112 * 3 = 37632 bytes in, and the same count of floats out.
     */
    const val FLOAT_COUNT = WIDTH * HEIGHT * CHANNELS

    /** Converts 112x112 HWC uint8 RGB to NCHW float order, with values left unnormalized (0..255). */
    fun rgbInterleavedToNchw(rgb: ByteArray): FloatArray {
        if (rgb.size != FLOAT_COUNT) throw G4FaceMatchException(G4Reason.PREPROCESSING_MISMATCH)
        val output = FloatArray(FLOAT_COUNT)
        val plane = WIDTH * HEIGHT
        for (pixel in 0 until plane) for (channel in 0 until CHANNELS) {
            // Pixel 1, channel 2 reads input index 5 and writes 2 * 12544 + 1 = 25089. Masking
            // with 0xff turns byte -1 into 255.
            output[channel * plane + pixel] = (rgb[pixel * CHANNELS + channel].toInt() and 0xff).toFloat()
        }
        return output
    }
}
