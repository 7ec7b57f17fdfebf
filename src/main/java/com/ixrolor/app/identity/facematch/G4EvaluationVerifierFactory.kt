/*
 * Builds a face verifier that compares the document reference image against live camera frames,
 * reusing one face landmarker and one match engine for every call. Each call decodes the DG2
 * reference and then turns it, and each live JPEG, into an owned tensor through tensorFor: detect,
 * require one face, normalize, embed. G4FaceMatchEngine.compare then takes those tensors and
 * returns the decision. The operation token is checked against the deadline before each decode and
 * detection, so an expired or cancelled call stops between frames. Bitmaps and tensors are
 * released in finally blocks, so a failure partway through still frees what was already built.
 */
package com.ixrolor.app.identity.facematch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import facelandmarker.FaceLandmarker
import facelandmarker.FaceLandmarkerOptions
import facelandmarker.NormalizedLandmark
import image.BitmapImageBuffer
import image.ImageFrame
import options.BaseOptions
import processing.ProcessingOptionsBuilder
import java.util.Optional

internal object G4EvaluationVerifierFactory {
    private const val DETECTOR_ASSET = "ixrolor_g3/face_landmarker.task"
    private const val DETECTOR_SHA = "64184e229b263107bc2b804c6625db1341ff2bb731874b0bcc2fe6544e0bc9ff"
    private const val ENGINEERING_COSINE_THRESHOLD = 0.363

    fun create(context: Context): G4BoundNativeVerifier {
        val baseOptionsBuilder = BaseOptions.builder()
        baseOptionsBuilder.modelAssetPath = Optional.of(DETECTOR_ASSET)
        val baseOptions = baseOptionsBuilder.build()
        val optionsBuilder = FaceLandmarkerOptions.builder()
        optionsBuilder.baseOptions = baseOptions
        // Up to two faces are reported so that a second face in an image reaches requireOneFace as
        // a count of 2 and is rejected as multiple faces; with a limit of one it would be
        // invisible.
        optionsBuilder.numFaces = Optional.of(2)
        optionsBuilder.minFaceDetectionConfidence = Optional.of(0.5f)
        optionsBuilder.minFacePresenceConfidence = Optional.of(0.5f)
        optionsBuilder.minTrackingConfidence = Optional.of(0.5f)
        // The landmarker and the engine are built once per create call and shared by every
        // invocation of the returned verifier.
        val landmarker = FaceLandmarker.create(context, optionsBuilder.build())
        val engine = G4FaceMatchEngine(
            embeddingEngine = G4InternalEngineFactory.create(context),
            policy = G4FaceMatchPolicy(ENGINEERING_COSINE_THRESHOLD, 0.02, 1, 0.1),
        )
        return G4BoundNativeVerifier { inputs, deadlineNanos ->
            inputs.operation.checkActive(deadlineNanos)
            val reference = G4BoundedDg2Decoder.decode(
                payload = G4AuthenticatedDg2Payload(
                    bytes = inputs.dg2FacialPayload,
                    g2Passed = true,
                    ceremonyBindingMatches = true,
                ),
                limits = G4Dg2DecodeLimits(
                    maximumEncodedBytes = 5_242_880,
                    maximumWidth = 4096,
                    maximumHeight = 4096,
                    maximumDecodedPixels = 16_000_000L,
                ),
                token = inputs.operation,
            )
            // The decoded reference is closed in finally whether or not tensor extraction
            // succeeds, so the DG2 image never outlives this step.
            val referenceTensor = try {
                tensorFor(
                    bitmap = reference.bitmap,
                    landmarker = landmarker,
                    operation = inputs.operation,
                    deadlineNanos = deadlineNanos,
                    document = true,
                )
            } finally {
                reference.close()
            }
            // The list exists before the try so that, if a later frame fails to decode, detect or
            // embed, the finally still closes every tensor already added together with the
            // reference tensor.
            val liveTensors = ArrayList<G4OwnedTensor>()
            try {
                inputs.selectedLiveFrames.forEach { encoded ->
                    inputs.operation.checkActive(deadlineNanos)
                    val bitmap = decodeLiveJpeg(encoded)
                    try {
                        liveTensors.add(
                            tensorFor(bitmap, landmarker, inputs.operation, deadlineNanos, false),
                        )
                    } finally {
                        // Pixels are overwritten before recycling, which relies on decodeLiveJpeg
                        // returning a mutable bitmap.
                        bitmap.eraseColor(0)
                        bitmap.recycle()
                    }
                }
                engine.compare(referenceTensor, liveTensors, deadlineNanos, inputs.operation)
            } finally {
                referenceTensor.close()
                liveTensors.forEach(G4OwnedTensor::close)
            }
        }
    }

    /**
     * Rejects bad input with cheap checks before any pixel memory is allocated; the size < 2 test
     * matters because a one-byte array passes the 1..2_000_000 range and reading encoded[1] would
     * then go out of bounds.
     */
    private fun decodeLiveJpeg(encoded: ByteArray): Bitmap {
        // Size bounds and JPEG start-of-image marker
        if (
            encoded.size !in 1..2_000_000 ||
            encoded.size < 2 ||
            encoded[0] != 0xFF.toByte() ||
            encoded[1] != 0xD8.toByte()
        ) {
            throw G4FaceMatchException(G4Reason.LIVE_FRAME_INVALID)
        }
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the data
        // can't be parsed they stay at -1 and fail the range check below.
        BitmapFactory.decodeByteArray(encoded, 0, encoded.size, bounds)
        // Both sides must lie in 64..2048 and the area must stay within 4,000,000 pixels, so
        // 2000×2000 passes while 2048×2048 (4,194,304) is rejected even though each side is in
        // range.
        if (
            bounds.outWidth !in 64..2048 ||
            bounds.outHeight !in 64..2048 ||
            bounds.outWidth.toLong() * bounds.outHeight.toLong() > 4_000_000L
        ) {
            throw G4FaceMatchException(G4Reason.LIVE_FRAME_INVALID)
        }
        return BitmapFactory.decodeByteArray(
            encoded,
            0,
            encoded.size,
            BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                // Mutable so the caller can eraseColor the bitmap after use.
                inMutable = true
            },
        ) ?: throw G4FaceMatchException(G4Reason.LIVE_FRAME_INVALID)
    }

    /**
     * Produces the embedding tensor for one bitmap; document is passed through to the normalizer
     * to mark the reference image as opposed to a live frame.
     */
    private fun tensorFor(
        bitmap: Bitmap,
        landmarker: FaceLandmarker,
        operation: G4OperationToken,
        deadlineNanos: Long,
        document: Boolean,
    ): G4OwnedTensor {
        operation.checkActive(deadlineNanos)
        val image = ImageFrame(BitmapImageBuffer(bitmap), bitmap.width, bitmap.height)
        val processingOptionsBuilder = ProcessingOptionsBuilder(26, false)
        processingOptionsBuilder.regionOfInterest = Optional.empty()
        processingOptionsBuilder.rotationDegrees = 0
        val result = landmarker.detect(image, processingOptionsBuilder.build())
        // Landmarks are kept only when the first face has more than 291 points, since 291 is the
        // highest index read; otherwise they are null and requireOneFace throws LANDMARK_INVALID
        // once the face-count checks pass. Confidence is fixed at 1.0, so the 0.5 floor below
        // never rejects on confidence.
        val geometry = G4FaceGeometry(
            faceCount = result.faceLandmarks().size,
            landmarks = result.faceLandmarks().firstOrNull()?.takeIf { it.size > 291 }?.let { landmarks ->
                G4SemanticLandmarks(
                    subjectLeftEye = point(landmarks[33], bitmap),
                    subjectRightEye = point(landmarks[263], bitmap),
                    nose = point(landmarks[1], bitmap),
                    subjectLeftMouth = point(landmarks[61], bitmap),
                    subjectRightMouth = point(landmarks[291], bitmap),
                )
            },
            minimumConfidence = 1.0,
            adapterVersion = G4FaceGeometryAdapter.VERSION,
            detectorSha256 = DETECTOR_SHA,
        )
        // Validates the geometry and returns the landmarks in canonical order, in pixel
        // coordinates inside the bitmap; any failure throws before normalization runs.
        val safeBox = G4FaceGeometryAdapter.requireOneFace(
            geometry = geometry,
            width = bitmap.width,
            height = bitmap.height,
            confidenceFloor = 0.5,
        )
        val normalized = G4FaceNormalizer.normalize(
            source = bitmap,
            operation = operation,
            faceBox = safeBox,
            semanticLandmarks = geometry.landmarks,
            adapterVersion = geometry.adapterVersion,
            detectorSha256 = geometry.detectorSha256,
            minimumConfidence = geometry.minimumConfidence,
            document = document,
            touchedBuffers = null,
        )
        return try {
            G4InternalEngineFactory.embed(
                normalized = normalized,
                engine = G4MediaPipeFaceEmbedderEngine,
                inputs = null,
            )
        } finally {
            // The normalized values are zeroed whether or not embedding succeeds, leaving only the
            // returned tensor holding face data.
            normalized.tensor.values.fill(0f)
        }
    }

    private fun bitmapToRgb(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        val rgb = ByteArray(pixels.size * 3)
        try {
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            pixels.indices.forEach { pixelIndex ->
                val source = pixels[pixelIndex]
                rgb[pixelIndex * 3] = (source ushr 16).toByte()
                rgb[pixelIndex * 3 + 1] = (source ushr 8).toByte()
                rgb[pixelIndex * 3 + 2] = source.toByte()
            }
        } finally {
            pixels.fill(0)
        }
        return rgb
    }

    /**
     * Scales normalized landmark coordinates to pixels, e.g. x = 0.5 on a 640-pixel-wide bitmap
     * becomes 320.0.
     */
    private fun point(value: NormalizedLandmark, bitmap: Bitmap): G4Point =
        G4Point(value.x().toDouble() * bitmap.width, value.y().toDouble() * bitmap.height)
}
