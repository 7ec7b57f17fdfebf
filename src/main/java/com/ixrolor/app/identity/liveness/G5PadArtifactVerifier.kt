/*
 * Approves a model stream only if the manifest's three approval flags are set and the streamed
 * bytes match its declared size and SHA-256. Null means accepted, and any failure returns a
 * G5Reason.
 */
package com.ixrolor.app.identity.liveness

import memory.ByteArrays
import java.io.InputStream
import java.security.MessageDigest

object G5PadArtifactVerifier {
    fun verify(stream: InputStream?, manifest: G5PadManifest): G5Reason? {
        // The stream is closed even on this early exit.
        if (!manifest.commercialRightsApproved || !manifest.provenanceApproved || !manifest.productionApproved) {
            stream?.close()
            return G5Reason.MODEL_VERSION_UNAPPROVED
        }
        stream ?: return G5Reason.PASSIVE_PAD_UNSUPPORTED
        val digest = MessageDigest.getInstance("SHA-256")
        var length = 0L
        val bytes = ByteArray(32 * 1024)
        try {
            while (true) {
                val read = stream.read(bytes)
                if (read < 0) break
                length += read
                // Stops reading once the bytes exceed sizeBytes, and finally still wipes the
                // buffer and closes the stream.
                if (length > manifest.sizeBytes) return G5Reason.MODEL_VERSION_UNAPPROVED
                digest.update(bytes, 0, read)
            }
        } finally {
            ByteArrays.clear(bytes)
            stream.close()
        }
        val hash = digest.digest().joinToString(separator = "", transform = { "%02x".format(it) })
        return if (length != manifest.sizeBytes || hash != manifest.sha256) G5Reason.MODEL_VERSION_UNAPPROVED else null
    }
}
