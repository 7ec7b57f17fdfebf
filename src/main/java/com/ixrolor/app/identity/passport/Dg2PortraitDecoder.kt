package com.ixrolor.app.identity.passport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import dev.keiji.jp2k.ColorFormat
import dev.keiji.jp2k.Config
import dev.keiji.jp2k.Jp2kDecoder
import kotlinx.coroutines.Dispatchers

/**
 * On-device DG2 (portrait) decode: JPEG via [BitmapFactory], JPEG2000 via [Jp2kDecoder].
 */
object Dg2PortraitDecoder {
    // Limits handed to the JPEG2000 decoder's Config.
    private const val MAX_PIXELS = 4_000_000

    /**
     * 64 shifted left by 20 is 64 MiB, or 67,108,864 bytes.
     */
    private const val MAX_HEAP_BYTES = 64L shl 20

    /**
     * 16 * 1024 * 1024 is 16 MiB, or 16,777,216 bytes.
     */
    private const val MAX_EVAL_RETURN_BYTES = 16 * 1024 * 1024

    /** Decode [portrait] per [codec]. Returns null for an unknown codec or on any decode failure -- never throws. */
    suspend fun decode(context: Context, portrait: ByteArray, codec: String): Bitmap? =
        when (codec) {
            "JPEG" -> runCatching { BitmapFactory.decodeByteArray(portrait, 0, portrait.size) }.getOrNull()
            "JPEG2000" -> {
                // Declared outside the try so the finally block can close a decoder even when a
                // later step throws.
                var decoder: Jp2kDecoder? = null
                try {
                    decoder = Jp2kDecoder(Config(MAX_HEAP_BYTES, MAX_PIXELS, MAX_EVAL_RETURN_BYTES), Dispatchers.Default)
                    decoder.init(context)
                    decoder.decodeImage(portrait, ColorFormat.ARGB8888)
                } catch (e: Throwable) {
                    null
                } finally {
                    // Always release the decoder, whether decoding succeeded or not.
                    runCatching { decoder?.close() }
                }
            }
            else -> null
        }
}
