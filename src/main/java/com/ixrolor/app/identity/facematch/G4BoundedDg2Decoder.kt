/*
 * Turns an authenticated DG2 facial image payload into a mutable ARGB bitmap while bounding work
 * and memory. decode first requires that the G2 check and the ceremony-binding check have passed.
 * It then has the header inspector check size, dimension and pixel limits before any pixels are
 * decoded, and it checks the operation token between stages. JPEG goes through BitmapFactory,
 * while the JPEG 2000 forms need the optional decoder. Failures are mapped to G4Reason codes, and
 * a bitmap that does not match the inspected header is wiped and discarded.
 */
package com.ixrolor.app.identity.facematch

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object G4BoundedDg2Decoder {
    fun decode(
        payload: G4AuthenticatedDg2Payload,
        limits: G4Dg2DecodeLimits,
        token: G4OperationToken,
        jpeg2000Decoder: G4Jpeg2000Decoder? = null,
    ): G4DecodedDg2Image {
        if (!payload.g2Passed || !payload.ceremonyBindingMatches) {
            throw G4FaceMatchException(G4Reason.PRECONDITION_G2_NOT_PASSED)
        }
        token.checkActive()
        val header = G4Dg2Header()
        // The inspector fills header, whose codec picks the decode path and whose dimensions are
        // checked afterwards. Limit failures and unparseable headers map to different reasons.
        when (G4Dg2HeaderInspector.inspect(payload.bytes, limits, header)) {
            G4Dg2InspectionStatus.OK -> Unit
            G4Dg2InspectionStatus.EMPTY,
            G4Dg2InspectionStatus.ENCODED_SIZE_LIMIT,
            G4Dg2InspectionStatus.DIMENSION_LIMIT,
            G4Dg2InspectionStatus.PIXEL_LIMIT -> throw G4FaceMatchException(G4Reason.DG2_SIZE_LIMIT)
            G4Dg2InspectionStatus.CODEC_UNRECOGNIZED,
            G4Dg2InspectionStatus.HEADER_MALFORMED -> throw G4FaceMatchException(G4Reason.DG2_DECODE_FAILED)
        }
        token.checkActive()
        val bitmap = try {
            when (header.codec) {
                G4Dg2Codec.JPEG -> BitmapFactory.Options()
                    .apply {
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                        inMutable = true
                    }.let { BitmapFactory.decodeByteArray(payload.bytes, 0, payload.bytes.size, it) }
                G4Dg2Codec.JPEG2000_CONTAINER,
                G4Dg2Codec.JPEG2000_CODESTREAM -> jpeg2000Decoder?.decode(payload.bytes, header, token)
                    ?: throw G4FaceMatchException(G4Reason.DG2_UNSUPPORTED_FORMAT)
                G4Dg2Codec.UNKNOWN -> null
            }
        } catch (exception: G4FaceMatchException) {
            throw exception
        } catch (error: OutOfMemoryError) {
            throw G4FaceMatchException(G4Reason.MEMORY_LIMIT)
        } catch (exception: RuntimeException) {
            throw G4FaceMatchException(G4Reason.DG2_DECODE_FAILED)
        }
        if (bitmap == null) throw G4FaceMatchException(G4Reason.DG2_DECODE_FAILED)
        // A result whose size differs from the inspected header is refused, for example a 480x640
        // bitmap against a 640x480 header.
        if (token.isCancelled || bitmap.width != header.width || bitmap.height != header.height || !bitmap.isMutable) {
            // Pixels are wiped before recycling so that face data does not linger; an immutable
            // bitmap can't be erased and is only recycled.
            if (bitmap.isMutable) bitmap.eraseColor(0); bitmap.recycle()
            token.checkActive()
            throw G4FaceMatchException(G4Reason.DG2_DECODE_FAILED)
        }
        return G4DecodedDg2Image(bitmap, header.codec)
    }

    /**
     * Compares fixed leading signatures in order, and each check needs at least 2 or 12 bytes;
     * anything else is UNKNOWN.
     */
    fun detectCodec(bytes: ByteArray): G4Dg2Codec = when {
        bytes.size >= 2 && bytes[0] == 0xff.toByte() && bytes[1] == 0xd8.toByte() -> G4Dg2Codec.JPEG
        bytes.size >= 12 && bytes[0] == 0.toByte() && bytes[1] == 0.toByte() && bytes[2] == 0.toByte() &&
            bytes[3] == 12.toByte() && bytes[4] == 'j'.code.toByte() && bytes[5] == 'P'.code.toByte() &&
            bytes[6] == ' '.code.toByte() && bytes[7] == ' '.code.toByte() && bytes[8] == 13.toByte() &&
            bytes[9] == 10.toByte() && bytes[10] == 0x87.toByte() && bytes[11] == 10.toByte() -> G4Dg2Codec.JPEG2000_CONTAINER
        bytes.size >= 2 && bytes[0] == 0xff.toByte() && bytes[1] == 0x4f.toByte() -> G4Dg2Codec.JPEG2000_CODESTREAM
        else -> G4Dg2Codec.UNKNOWN
    }
}
