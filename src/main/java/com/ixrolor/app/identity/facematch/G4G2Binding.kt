/*
 * Holds a private copy of a DG2 facial payload with ceremony metadata until closed. payload()
 * returns that same array and throws CANCELLED after close; decodeDisplayBitmap hands it to
 * Dg2PortraitDecoder with the stored codec and yields null after close. close wipes the bytes
 * before dropping the reference.
 */
package com.ixrolor.app.identity.facematch

import android.content.Context
import android.graphics.Bitmap
import com.ixrolor.app.identity.passport.Dg2PortraitDecoder
import memory.ByteArrays

class G4G2Binding(
    val ceremonyId: String,
    val bindingNonce: String,
    val expiresAtEpochMs: Long,
    val passiveAuthenticationPassed: Boolean,
    dg2FacialPayload: ByteArray,
    val portraitCodec: String = "UNKNOWN",
) : AutoCloseable {
    private var payloadOrNull: ByteArray? = dg2FacialPayload.copyOf()

    internal fun payload(): ByteArray =
        payloadOrNull ?: throw G4FaceMatchException(G4Reason.CANCELLED)

    suspend fun decodeDisplayBitmap(context: Context): Bitmap? =
        payloadOrNull?.let { payload ->
            Dg2PortraitDecoder.decode(
                context = context,
                portrait = payload,
                codec = portraitCodec,
            )
        }

    override fun close() {
        payloadOrNull?.let(ByteArrays::wipe)
        payloadOrNull = null
    }
}
