package com.ixrolor.app.mesh

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Toast
import app.callbacks.IntentCompat
import app.capture.AppUtils
import com.ixrolor.meshcore.Meshcore
import java.io.File
import java.util.concurrent.Executors

/**
 * Receives files shared from other apps and sends each one to the desktop's inbox.
 */
class MeshFileShareActivity : Activity() {

    companion object {
        private const val TAG = "OrbitMeshFileShare"

        /**
         * Reduce a shared name to a safe single file name: no path separators, only letters,
         * digits and `.`, `-`, `_` and space kept, at most the last 120 characters, and a
         * timestamped name when nothing usable is left.
         */
        fun safeName(raw: String?): String {
            val name = (raw ?: "").substringAfterLast('/').substringAfterLast('\\').trim()
            val cleaned = name.filter { it.isLetterOrDigit() || it == '.' || it == '-' || it == '_' || it == ' ' }
                .replace(Regex("\\s+"), " ").trim().removeSuffix(".")
            if (cleaned.isEmpty() || cleaned == "." || cleaned == "..") return "shared-${System.currentTimeMillis()}"
            return if (cleaned.length > 120) cleaned.takeLast(120) else cleaned
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uris = incomingUris(intent)
        if (uris.isEmpty()) {
            Toast.makeText(this, "Nothing to send", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val appContext = applicationContext
        MeshCore.ensureStarted(appContext)
        Toast.makeText(appContext, "Sending ${uris.size} to your desktop", Toast.LENGTH_SHORT)
            .show()

        // A single-thread pool just for this send; it is shut down after the last file.
        val pool = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "orbit-file-share").apply { isDaemon = true }
        }
        pool.execute {
            // Files go one at a time; the outcome is reported once, on the main thread.
            var failed = 0
            var lastFailure = ""
            var sent = 0
            for (uri in uris) {
                try {
                    val name = safeName(displayName(uri))
                    val outDir = File(appContext.getExternalFilesDir(null), "mesh/outgoing")
                    outDir.mkdirs()
                    val staged = File(outDir, name)
                    val input =
                        contentResolver.openInputStream(uri)
                            ?: throw IllegalStateException("the sharing app gave nothing to read")
                    input.use { inStream ->
                        staged.outputStream().use { outStream -> inStream.copyTo(outStream) }
                    }
                    Meshcore.desktopPut(staged.absolutePath, "Inbox/$name")
                    sent += 1
                } catch (thrown: Throwable) {
                    // Count the failure and keep its reason for the summary.
                    failed += 1
                    lastFailure = thrown.message ?: thrown.javaClass.simpleName
                    AppUtils.logWarning("share of one file failed: ", TAG, thrown)
                }
            }

            val outcome =
                when {
                    failed == 0 -> "Sent $sent to your desktop"
                    sent == 0 -> "Not sent: $lastFailure"
                    else -> "Sent $sent, $failed did not go: $lastFailure"
                }
            runOnUiThread { Toast.makeText(appContext, outcome, Toast.LENGTH_LONG).show() }
            pool.shutdown()
        }

        // Nothing to show; the send goes on in the background.
        finish()
    }

    /**
     * Normalise one or more inbound shared URIs from `ACTION_SEND` or `ACTION_SEND_MULTIPLE`.
     */
    private fun incomingUris(intent: Intent?): List<Uri> {
        if (intent == null) {
            return emptyList()
        }
        return when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(getStreamExtra(intent))
            Intent.ACTION_SEND_MULTIPLE -> getStreamListExtra(intent)
            else -> emptyList()
        }
    }

    /** `EXTRA_STREAM` as a `Uri`. */
    private fun getStreamExtra(intent: Intent): Uri? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentCompat.getStreamUri(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_STREAM)
        }

    /** `EXTRA_STREAM` as a list of `Uri`s, empty when absent. */
    private fun getStreamListExtra(intent: Intent): List<Uri> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentCompat.getStreamUris(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        } ?: emptyList()
    }

    /** The file's own name as shown by the sharing app, falling back to the uri's last segment. */
    private fun displayName(uri: Uri): String? {
        try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val col = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (col >= 0) return cursor.getString(col)
                    }
                }
        } catch (thrown: Throwable) {
            // an unreadable provider falls back to the uri's last segment
        }
        return uri.lastPathSegment
    }
}
