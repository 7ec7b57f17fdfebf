/*
 * Wraps a face landmarker built by create() from a bundled model asset, configured for up to two
 * faces with 0.5 confidence thresholds. analyze wraps the camera frame's platform image and passes
 * the frame rotation to detection. encodeAlignedJpeg turns YUV_420 planes into a compact NV21
 * buffer, encodes it to JPEG, rotates it upright, crops around a normalized face box with margins,
 * cancels head roll and re-encodes the result. luminanceQuality samples the luma plane inside a
 * box to judge brightness and contrast. close releases the landmarker, after which the engine
 * cannot detect again.
 */
package com.ixrolor.app.identity.camera

import facelandmarker.FaceLandmarker
import facelandmarker.FaceLandmarkerOptions
import image.ImageFrame
import image.MediaImageBuffer
import memory.ByteArrays
import options.BaseOptions
import processing.ProcessingOptionsBuilder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Optional

import kotlin.math.abs

/**
 * Face geometry engine backed by a face landmarker model loaded from [MODEL_ASSET].
 */
class MediaPipeFaceGeometryEngine private constructor(
    private val landmarker: FaceLandmarker,
) : FaceGeometryEngine {
    private var previousCenterX: Float? = null
    private var previousCenterY: Float? = null
    private var previousArea: Double? = null

    /**
     * Packs width×height samples contiguously into destination, honoring rowStride and pixelStride
     * so row padding and interleaved chroma are skipped; for example, with rowStride 1088 and
     * width 1080, eight bytes per row are dropped.
     */
    private fun copyPlane(
        plane: BorrowedYuvPlane,
        width: Int,
        height: Int,
        destination: ByteArray,
        destinationOffset: Int,
    ) {
        // Reads through a duplicate so the borrowed buffer's own position and limit are left
        // untouched.
        val source = plane.bytes.duplicate()
        var offset = destinationOffset
        repeat(height) { row ->
            repeat(width) { column ->
                destination[offset++] = source.get(
                    row * plane.rowStride + column * plane.pixelStride,
                )
            }
        }
    }

    @Throws(IOException::class)
    private fun encodeAlignedJpeg(
        frame: BorrowedYuv420Frame,
        minX: Float,
        minY: Float,
        maxX: Float,
        maxY: Float,
        rollDegrees: Float,
    ): ByteArray {
        require(frame.planes.size >= 3)
        // NV21 needs a full luma plane plus half as many chroma bytes: 640×480 gives 307,200 +
        // 153,600 = 460,800 bytes.
        val compactYuv = ByteArray(frame.width * frame.height * 3 / 2)
        copyPlane(frame.planes[0], frame.width, frame.height, compactYuv, 0)
        var chromaOffset = frame.width * frame.height
        val uPlane = frame.planes[1]
        val vPlane = frame.planes[2]
        val uBytes = uPlane.bytes.duplicate()
        val vBytes = vPlane.bytes.duplicate()
        // Chroma is subsampled by two in each direction; with an odd width or height, the last
        // column or row is dropped.
        val chromaWidth = frame.width / 2
        val chromaHeight = frame.height / 2
        // Interleave chroma as V then U, the NV21 layout.
        repeat(chromaHeight) { row ->
            repeat(chromaWidth) { column ->
                val vValue = vBytes.get(
                    row * vPlane.rowStride + column * vPlane.pixelStride,
                )
                val uValue = uBytes.get(
                    row * uPlane.rowStride + column * uPlane.pixelStride,
                )
                compactYuv[chromaOffset++] = vValue
                compactYuv[chromaOffset++] = uValue
            }
        }
        val output = ByteArrayOutputStream()
        val jpeg =
            output.use {
                val encoded = YuvImage(
                    compactYuv,
                    ImageFormat.NV21,
                    frame.width,
                    frame.height,
                    null,
                ).compressToJpeg(
                    Rect(0, 0, frame.width, frame.height),
                    88,
                    it,
                )
                // Throws IllegalStateException if the platform encoder reports failure.
                check(encoded)
                it.toByteArray()
            }
        // The raw pixel copy is zeroed as soon as the JPEG exists, and the JPEG itself right after
        // decoding.
        ByteArrays.clear(compactYuv)
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalStateException("Unable to orient selected frame")
        ByteArrays.clear(jpeg)
        var upright = decoded
        // Rotating by 90 or 270 degrees swaps width and height; the unrotated bitmap is recycled
        // once the rotated one exists.
        if (frame.rotationDegrees != 0) {
            val oldWidth = upright.width
            val oldHeight = upright.height
            val rotationMatrix = Matrix()
            rotationMatrix.postRotate(frame.rotationDegrees.toFloat())
            val rotated = Bitmap.createBitmap(
                upright,
                0,
                0,
                oldWidth,
                oldHeight,
                rotationMatrix,
                true,
            )
            upright.recycle()
            upright = rotated
        }
        // Pads the box by 28% of its width and 22% of its height on each side. For x from 0.3 to
        // 0.7 on a 480-px-wide image, the margin is 0.112, giving 0.188 to 0.812, which is pixels
        // 90 to 389 and a crop width of 299.
        val horizontalMargin = (maxX - minX) * 0.28f
        val verticalMargin = (maxY - minY) * 0.22f
        val left = ((minX - horizontalMargin).coerceIn(0f, 1f) * upright.width).toInt()
        val top = ((minY - verticalMargin).coerceIn(0f, 1f) * upright.height).toInt()
        val right = ((maxX + horizontalMargin).coerceIn(0f, 1f) * upright.width).toInt()
        val bottom = ((maxY + verticalMargin).coerceIn(0f, 1f) * upright.height).toInt()
        val cropWidth = right - left
        val cropHeight = bottom - top
        // Crops smaller than 64 px on either side, or inverted boxes, fail with
        // IllegalArgumentException.
        require(cropWidth >= 64 && cropHeight >= 64)
        var cropped = Bitmap.createBitmap(upright, left, top, cropWidth, cropHeight)
        upright.recycle()
        // Rolls under half a degree are left alone; otherwise rotating by the negative roll levels
        // the eyes, with bilinear filtering.
        if (!(abs(rollDegrees) < 0.5f)) {
            val oldWidth = cropped.width
            val oldHeight = cropped.height
            val alignment = Matrix()
            alignment.postRotate(-rollDegrees)
            val aligned = Bitmap.createBitmap(
                cropped,
                0,
                0,
                oldWidth,
                oldHeight,
                alignment,
                true,
            )
            cropped.recycle()
            cropped = aligned
        }
        // The finally block recycles the final bitmap whether compression succeeds or throws.
        try {
            val output = ByteArrayOutputStream()
            return output.use {
                val compressed = cropped.compress(
                    Bitmap.CompressFormat.JPEG,
                    88,
                    it,
                )
                check(compressed)
                it.toByteArray()
            }
        } finally {
            cropped.recycle()
        }
    }

    /**
     * Returns (brightness acceptable, contrast acceptable). It samples roughly a 24×24 grid inside
     * the box and, for each sample, compares the pixel with its right-hand neighbour.
     */
    private fun luminanceQuality(
        frame: BorrowedYuv420Frame,
        minX: Float,
        minY: Float,
        maxX: Float,
        maxY: Float,
    ): Pair<Boolean, Boolean> {
        // A frame without planes fails both checks.
        val yPlane = frame.planes.firstOrNull() ?: return false to false
        val source = yPlane.bytes.duplicate()
        // Capping left at width-2 and right at width-1 keeps at least one column and leaves room
        // for the neighbour pixel.
        val left = (frame.width * minX).toInt().coerceIn(0, frame.width - 2)
        val right = (frame.width * maxX).toInt().coerceIn(left + 1, frame.width - 1)
        val top = (frame.height * minY).toInt().coerceIn(0, frame.height - 1)
        val bottom = (frame.height * maxY).toInt().coerceIn(top + 1, frame.height)
        // A box 100 px wide gives a step of 4, so about 25 columns are sampled.
        val stepX = ((right - left) / 24).coerceAtLeast(1)
        val stepY = ((bottom - top) / 24).coerceAtLeast(1)
        var sum = 0.0
        var difference = 0.0
        var sampleCount = 0
        var y = top
        while (y < bottom) {
            var x = left
            while (x < right) {
                val offset = y * yPlane.rowStride + x * yPlane.pixelStride
                val nextOffset = offset + yPlane.pixelStride
                // Samples whose neighbour lies past the buffer limit are skipped, which can happen
                // on a short final row.
                if (nextOffset < source.limit()) {
                    val value = source.get(offset).toInt() and 0xFF
                    val next = source.get(nextOffset).toInt() and 0xFF
                    sum += value
                    difference += abs(value - next)
                    sampleCount += 1
                }
                x += stepX
            }
            y += stepY
        }
        // Fewer than 64 usable samples are too few to judge, so both checks fail.
        if (sampleCount < 64) {
            return false to false
        }
        val meanLuminance = sum / sampleCount
        val localContrast = difference / sampleCount
        // Mean luma must lie within 45 to 220 inclusive, and the mean absolute neighbour
        // difference must be at least 3.
        return (meanLuminance in 45.0..220.0) to (localContrast >= 3.0)
    }

    override fun analyze(frame: BorrowedYuv420Frame): FrameGeometryObservation {
        val mediaImage = frame.mediaImage ?: throw IllegalStateException(
            "Camera frame has no platform image",
        )
        val image = ImageFrame(MediaImageBuffer(mediaImage), mediaImage.width, mediaImage.height)
        val optionsBuilder = ProcessingOptionsBuilder(26, false)
        optionsBuilder.regionOfInterest = Optional.empty()
        optionsBuilder.rotationDegrees = 0
        optionsBuilder.rotationDegrees = frame.rotationDegrees
        val options = optionsBuilder.build()
        landmarker.detect(image, options)
        throw NullPointerException()
    }

    /**
     * Resets the stored center and area fields and then closes the landmarker.
     */
    override fun close() {
        previousCenterX = null
        previousCenterY = null
        previousArea = null
        landmarker.close()
    }

    companion object {
        const val MODEL_ASSET = "ixrolor_g3/face_landmarker.task"

        fun create(context: Context): MediaPipeFaceGeometryEngine {
            val baseBuilder = BaseOptions.builder()
            baseBuilder.modelAssetPath = Optional.of(MODEL_ASSET)
            val base = baseBuilder.build()
            val optionsBuilder = FaceLandmarkerOptions.builder()
            optionsBuilder.baseOptions = base
            optionsBuilder.numFaces = Optional.of(2)
            val confidence = 0.5f
            optionsBuilder.minFaceDetectionConfidence = Optional.of(confidence)
            optionsBuilder.minFacePresenceConfidence = Optional.of(confidence)
            optionsBuilder.minTrackingConfidence = Optional.of(confidence)
            val options = optionsBuilder.build()
            return MediaPipeFaceGeometryEngine(
                FaceLandmarker.create(context, options),
            )
        }
    }
}
