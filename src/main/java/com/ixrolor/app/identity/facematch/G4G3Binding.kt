/*
 * Keeps per-frame copies of the selected frames alongside ceremony metadata; frames() returns them
 * until close wipes each array and drops the list, after which it throws CANCELLED.
 */
package com.ixrolor.app.identity.facematch

import memory.ByteArrays

class G4G3Binding(
    val ceremonyId: String,
    val bindingNonce: String,
    val expiresAtEpochMs: Long,
    val geometryPassed: Boolean,
    selectedFrames: List<ByteArray>,
) : AutoCloseable {
    private var framesOrNull: List<ByteArray>? = selectedFrames.map { it.copyOf() }

    internal fun frames(): List<ByteArray> =
        framesOrNull ?: throw G4FaceMatchException(G4Reason.CANCELLED)

    override fun close() {
        framesOrNull?.forEach(ByteArrays::wipe)
        framesOrNull = null
    }
}
