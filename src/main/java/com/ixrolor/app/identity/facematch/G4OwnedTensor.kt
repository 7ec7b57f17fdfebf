/*
 * Holds one float tensor, either converted from aligned interleaved RGB or taken as given, until
 * close zeroes and drops it. Later reads of values throw IllegalStateException, and repeated close
 * is harmless.
 */
package com.ixrolor.app.identity.facematch

import memory.ByteArrays

/** Owned NCHW float tensor that is wiped on close. */
internal class G4OwnedTensor private constructor(
    private var storage: FloatArray?,
) : AutoCloseable {
    val values: FloatArray
        get() = storage ?: throw IllegalStateException("G4 tensor is closed")

    override fun close() {
        storage?.let(ByteArrays::wipe)
        storage = null
    }

    companion object {
        fun fromAlignedRgb(rgb: ByteArray): G4OwnedTensor =
            G4OwnedTensor(G4Preprocessor.rgbInterleavedToNchw(rgb))

        internal fun of(values: FloatArray): G4OwnedTensor = G4OwnedTensor(values)
    }
}
