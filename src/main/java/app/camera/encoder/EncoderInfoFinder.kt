/*
 * Looks up codec info for a MIME type through CodecUtil, builds a VideoEncoderInfoImpl and passes
 * it through VideoEncoderInfoWrapper. When no encoder is found it logs a warning and returns null
 * instead of throwing.
 */
package app.camera.encoder

import core.AppLogger
import androidx.camera.video.internal.encoder.VideoEncoderInfo
import androidx.camera.video.internal.encoder.VideoEncoderInfoImpl
import androidx.camera.video.internal.utils.CodecUtil
import androidx.camera.video.internal.workaround.VideoEncoderInfoWrapper

class EncoderInfoFinder : VideoEncoderInfo.Finder {
    override fun a(mime: String): VideoEncoderInfo? {
        VideoEncoderInfoImpl.Companion
        return try {
            VideoEncoderInfoWrapper.a(
                VideoEncoderInfoImpl(CodecUtil.a(mime), mime),
                null
            )
        } catch (e: EncoderNotFoundException) {
            AppLogger.warn("VideoEncoderInfoImpl", "Unable to find a VideoEncoderInfoImpl", e)
            null
        }
    }
}
