// Stand-in for CameraX's androidx.camera.core.ImageProxy (one camera frame on loan).
package androidx.camera.core

import android.media.Image
import java.nio.ByteBuffer

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val imageInfo: ImageInfo
    val planes: Array<PlaneProxy>
    val image: Image?

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }
}

interface ImageInfo {
    val rotationDegrees: Int
    val timestamp: Long
}
