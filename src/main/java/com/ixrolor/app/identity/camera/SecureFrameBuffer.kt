/*
 * Keeps a private copy of frame bytes that close zeroes and drops, after which reading bytes
 * throws IllegalStateException.
 */
package com.ixrolor.app.identity.camera

import memory.ByteArrays

/** Owned copy of frame bytes that is cleared on close. */
class SecureFrameBuffer private constructor(
    private var storage: ByteArray?,
) : AutoCloseable {
    val bytes: ByteArray
        get() = checkNotNull(storage) { "frame buffer is closed" }

    override fun close() {
        storage?.let(ByteArrays::clear)
        storage = null
    }

    companion object {
        fun copyOf(source: ByteArray): SecureFrameBuffer {
            require(source.isNotEmpty())
            // copyOf rejects empty input and input above the selected-frame total limit.
            require(source.size <= G3CameraGeometryResult.MAX_SELECTED_FRAME_BYTES_TOTAL)
            return SecureFrameBuffer(source.copyOf())
        }
    }
}
