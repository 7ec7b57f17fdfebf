// Stand-in for dev.keiji.jp2k's Jp2kDecoder (a WebAssembly decoder): decodes with jai-imageio's JPEG 2000 reader.
package dev.keiji.jp2k

import android.content.Context
import android.graphics.Bitmap
import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

class Jp2kDecoder(private val config: Config, private val dispatcher: CoroutineDispatcher) : AutoCloseable {
    private var ready = false

    fun init(context: Context) {
        ready = true
    }

    /** Decodes a JPEG 2000 codestream or JP2 file into a bitmap of [colorFormat]. */
    suspend fun decodeImage(bytes: ByteArray, colorFormat: ColorFormat): Bitmap = withContext(dispatcher) {
        check(ready) { "decoder not initialised" }
        val reader = J2KImageReaderSpi().createReaderInstance()
        val image = try {
            ImageIO.createImageInputStream(ByteArrayInputStream(bytes)).use { input ->
                reader.input = input
                val width = reader.getWidth(0)
                val height = reader.getHeight(0)
                require(width.toLong() * height <= config.maxPixels) { "image exceeds maxPixels" }
                require(width.toLong() * height * 4 <= config.maxEvaluateResultSize) { "result exceeds limit" }
                reader.read(0)
            }
        } finally {
            reader.dispose()
        }
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val config = if (colorFormat == ColorFormat.RGB565) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        Bitmap.createBitmap(pixels, image.width, image.height, config).also { pixels.fill(0) }
    }

    override fun close() {
        ready = false
    }
}
