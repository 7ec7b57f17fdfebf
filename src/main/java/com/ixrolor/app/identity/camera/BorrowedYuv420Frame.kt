package com.ixrolor.app.identity.camera

import android.media.Image

/**
 * All fields except mediaImage are copied values; the planes and the image share the analyzer's
 * buffers and must not outlive the callback.
 */
data class BorrowedYuv420Frame(
	val width: Int,
	val height: Int,
	val rotationDegrees: Int,
	val monotonicTimestampMs: Long,
	val planes: List<BorrowedYuvPlane>,
	// A non-owning view over the same CameraX buffers. It is valid only inside the analyzer
	// callback; the camera controller still closes the source image afterward.
	val mediaImage: Image? = null,
)
