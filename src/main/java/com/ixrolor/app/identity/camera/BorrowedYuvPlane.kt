package com.ixrolor.app.identity.camera

import java.nio.ByteBuffer

/** Plane buffers are valid only during the analyzer callback and must not be retained. */
data class BorrowedYuvPlane(
	val bytes: ByteBuffer,
	val rowStride: Int,
	val pixelStride: Int,
)
