/*
 * Answers Flutter method calls on one channel by saving byte payloads into shared MediaStore
 * collections, handing out file paths in app-private storage, and launching view, share or
 * Downloads activities. register builds one bridge around the application context, and onCall
 * dispatches each call by method name to a private handler that answers the result once on every
 * path. Both save handlers follow one sequence: check bytes and name, insert a row (marked pending
 * where supported), stream the bytes, clear the pending flag, and delete the row on any failure.
 * The only shared state is a private preferences file holding a stored folder tree URI, which
 * savedTreeUri reads and clearDownloadFolder removes.
 */
package com.ixrolor.app.media

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * Native side of the media_store channel: saves into the device
 * gallery and the shared Downloads folder through MediaStore,
 * hands out paths under the app's private external files dir for
 * mesh payloads, and opens or shares saved files.
 */
class MediaStoreBridge(
    private val appContext: Context
) {
    companion object {
        const val CHANNEL = "com.ixrolor.app/media_store"

        /**
         * Call once per engine. The bridge keeps only the application context, so it never holds
         * an Activity, and a later call on the same channel replaces the earlier handler.
         */
        fun register(engine: FlutterEngine, context: Context) {
            val bridge = MediaStoreBridge(context.applicationContext)
            MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
                .setMethodCallHandler { call, result ->
                    bridge.onCall(call, result)
                }
        }

        /**
         * Used only by saveToGallery on Android 10 and up; saveToDownloads writes its own literal
         * folder path.
         */
        private const val RELATIVE_DIR = "Pictures/IXROLOR"
    }
    fun onCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // Method names must match the Dart side exactly; any other name gets notImplemented.
        // "downloadFolder" answers directly with a URI string or null.
        when (call.method) {
            "saveToDownloads" -> saveToDownloads(call, result)
            "saveToGallery" -> saveToGallery(call, result)
            "downloadFolder" -> result.success(savedTreeUri())
            "pickDownloadFolder" ->
                pickDownloadFolder(result)
            "meshFilePath" -> meshFilePath(call, result)
            "shareSaved" -> shareSaved(call, result)
            "openSaved" -> openSaved(call, result)
            "showDownloads" -> showDownloads(result)
            "clearDownloadFolder" ->
                clearDownloadFolder(result)
            else -> result.notImplemented()
        }
    }
    /**
     * Drop the stored Downloads folder and its persistable permission.
     */
    private fun clearDownloadFolder(
        result: MethodChannel.Result
    ) {
        // The preferences file name and key must stay identical to the ones savedTreeUri reads, or
        // the two methods stop seeing the same stored folder.
        val prefs = appContext.getSharedPreferences(
            "ixrolor_mesh_files", Context.MODE_PRIVATE
        )
        // With nothing stored, the call skips straight to success, so repeated calls also return
        // true.
        prefs.getString("download_tree", null)?.let { uri ->
            try {
                // A failed release (for example, a grant that is already gone) is swallowed, so
                // the stored key is still removed below.
                appContext.contentResolver
                    .releasePersistableUriPermission(
                        Uri.parse(uri),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
            } catch (_: Throwable) {
            }
            prefs.edit().remove("download_tree").apply()
        }
        result.success(true)
    }
    /** Delete a half-written entry, ignoring any failure. */
    private fun deleteQuietly(uri: Uri) {
        try {
            // Only called after a successful insert, so a failed save leaves no row behind.
            appContext.contentResolver.delete(uri, null, null)
        } catch (_: Throwable) {
        }
    }
    /** A real on-disk path for a mesh payload, under this app's own
     * external files dir. */
    private fun meshFilePath(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // Only the last path part is kept, so a name like ../x.bin becomes x.bin and the path
        // stays directly inside the mesh folder.
        val filename = sanitizeName(call.argument("filename"))
        if (filename == null) {
            result.error(
                "SAVE_BAD_NAME",
                "That filename cannot be used.",
                null
            )
            return
        }
        val dir = File(appContext.getExternalFilesDir(null), "mesh")
        // exists is checked first because mkdirs returns false for a folder that is already there,
        // which would otherwise read as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            result.error(
                "SAVE_NO_DIR",
                "Could not make the mesh folder.",
                null
            )
            return
        }
        // Only a path is returned; no file is created, and the Dart side does the writing.
        result.success(File(dir, filename).absolutePath)
    }
    /**
     * Image types only: any unmatched name falls to image/jpeg, so "site.JPG" lowercases to
     * site.jpg and gets image/jpeg, and so would "notes.txt".
     */
    private fun mimeFor(name: String): String {
        val lower = name.lowercase()
        return when {
            lower.endsWith(".png") -> "image/png"
            lower.endsWith(".gif") -> "image/gif"
            lower.endsWith(".webp") -> "image/webp"
            lower.endsWith(".heic") -> "image/heic"
            lower.endsWith(".heif") -> "image/heif"
            lower.endsWith(".bmp") -> "image/bmp"
            else -> "image/jpeg"
        }
    }

    /** Content type for a generic mesh file. */
    private fun mimeForAny(name: String): String {
        val lower = name.lowercase()
        return when {
            // Image extensions defer to mimeFor so the two tables cannot disagree on image types;
            // "notes.MD" gives text/plain and "archive.tar.gz" gives application/octet-stream.
            lower.endsWith(".jpg")
                || lower.endsWith(".jpeg")
                || lower.endsWith(".png")
                || lower.endsWith(".gif")
                || lower.endsWith(".webp")
                || lower.endsWith(".heic")
                || lower.endsWith(".heif")
                || lower.endsWith(".bmp") -> mimeFor(name)
            lower.endsWith(".pdf") -> "application/pdf"
            lower.endsWith(".txt")
                || lower.endsWith(".md") -> "text/plain"
            lower.endsWith(".mp4") -> "video/mp4"
            lower.endsWith(".zip") -> "application/zip"
            else -> "application/octet-stream"
        }
    }
    private fun openSaved(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val uri = parseUri(call.argument("uri"))
        if (uri == null) {
            result.error(
                "OPEN_BAD_URI",
                "That file has no address on this phone.",
                null
            )
            return
        }
        // Precedence is a non-blank caller-supplied mime, then the resolver's type for the URI,
        // then the filename's extension. An absent filename matches no extension and so gives
        // application/octet-stream.
        val mime = call.argument<String>("mime")
            ?.takeIf { it.isNotBlank() }
            ?: appContext.contentResolver.getType(uri)
            ?: mimeForAny(
                call.argument<String>("filename").orEmpty()
            )
        // NEW_TASK is needed because the activity starts from the application context, and the
        // read grant lets the viewer open a content URI it does not own.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mime)
            .addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        // true means an activity was started, not that the file was shown.
        result.success(startOrFalse(intent))
    }
    /** Parses a URI string from the channel; blank or unparsable
     * input gives null instead of a crash. */
    private fun parseUri(raw: String?): Uri? {
        if (raw.isNullOrBlank()) return null
        return try {
            // Any exception from parsing turns into null, so callers only need to check for null.
            Uri.parse(raw)
        } catch (_: Throwable) {
            null
        }
    }
    private fun pickDownloadFolder(
        result: MethodChannel.Result
    ) {
        // Always fails: no folder picker is wired in.
        result.error(
            "PICKER_NOT_WIRED",
            "Choosing a folder needs the system picker, which is not wired in this build. Files land in Download/IXROLOR until it is.",
            null
        )
    }
    /** Reduce a filename to its last path part, trimmed.
     * Empty, "." and ".." give null. */
    private fun sanitizeName(raw: String?): String? {
        if (raw == null) return null
        // Both separators are cut. For example, "../photos\\a b.png " becomes "photos\\a b.png ",
        // then "a b.png ", then "a b.png" after the trim. A name ending in a separator, such as
        // "dir/", trims to empty.
        val name = raw.substringAfterLast('/')
            .substringAfterLast('\\')
            .trim()
        if (name.isEmpty() || name == "." || name == "..") return null
        return name
    }
    /**
     * Write received mesh bytes into the visible shared Downloads folder through MediaStore, with no persistable directory grant.
     */
    private fun saveToDownloads(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val bytes = call.argument<ByteArray>("bytes")
        // An empty array is rejected the same way as a missing one, so no zero-byte file is ever
        // inserted.
        if (bytes == null || bytes.isEmpty()) {
            result.error("SAVE_NO_BYTES", "No bytes to save.", null)
            return
        }
        val filename = sanitizeName(
            call.argument<String>("filename")
        )
        if (filename == null) {
            result.error(
                "SAVE_BAD_NAME",
                "The file has no valid filename.",
                null
            )
            return
        }
        // MediaStore.Downloads ships in API 29; older systems get a
        // readable failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result.error(
                "SAVE_UNSUPPORTED",
                "Downloads via MediaStore needs Android 10 or newer.",
                null
            )
            return
        }
        // Unlike the gallery path, this uses mimeForAny, so non-image payloads keep a matching
        // type.
        val mime = call.argument<String>("mime")
            ?.takeIf { it.isNotBlank() }
            ?: mimeForAny(filename)
        val resolver = appContext.contentResolver
        val collection =
            MediaStore.Downloads.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, filename)
            put(MediaStore.Downloads.MIME_TYPE, mime)
            put(
                MediaStore.Downloads.RELATIVE_PATH,
                "Download/IXROLOR"
            )
            // While IS_PENDING is 1, the row is hidden from other apps, so a half-written file is
            // never visible.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // Declared outside the try so the catch can delete the row if a later step throws.
        var pending: Uri? = null
        try {
            // return inside run leaves saveToDownloads itself, after the error has been sent once.
            pending = resolver.insert(collection, values)
                ?: run {
                    result.error(
                        "SAVE_INSERT_FAILED",
                        "Downloads rejected the new file.",
                        null
                    )
                    return
                }
            // use closes the stream even when write throws. A null stream means nothing was
            // written, so the pending row is removed before reporting.
            resolver.openOutputStream(pending)?.use { out ->
                out.write(bytes)
                out.flush()
            } ?: run {
                deleteQuietly(pending)
                result.error(
                    "SAVE_STREAM_FAILED",
                    "Could not open Downloads for writing.",
                    null
                )
                return
            }
            val ready = ContentValues().apply {
                put(MediaStore.Downloads.IS_PENDING, 0)
            }
            // Clearing the pending flag is what publishes the finished file to the Downloads
            // folder.
            resolver.update(pending, ready, null, null)
            // The system renames a file whose name is taken, so the stored name is read back.
            val stored = resolver.query(pending, arrayOf(MediaStore.Downloads.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: filename
            // path is the relative location under shared storage, not an absolute filesystem path;
            // it uses the name read back, so a renamed duplicate reports its real name.
            result.success(
                mapOf(
                    "uri" to pending.toString(),
                    "path" to
                        "Download/IXROLOR/$stored"
                )
            )
        } catch (_: Throwable) {
            // Covers `SecurityException` as well as `IOException`.
            if (pending != null) deleteQuietly(pending)
            result.error(
                "SAVE_FAILED",
                "Could not save the file to Downloads.",
                null
            )
        }
    }

    /**
     * Write received site photos through MediaStore into the device gallery.
     */
    private fun saveToGallery(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val bytes = call.argument<ByteArray>("bytes")
        if (bytes == null || bytes.isEmpty()) {
            result.error("SAVE_NO_BYTES", "No image bytes to save.", null)
            return
        }
        val filename = sanitizeName(
            call.argument<String>("filename")
        )
        if (filename == null) {
            result.error("SAVE_BAD_NAME", "The photo has no valid filename.", null)
            return
        }
        val resolver = appContext.contentResolver
        // Before Android 10, the legacy collection is used with no relative path and no pending
        // flag, so the image lands in the default location and is visible as soon as it is
        // inserted.
        val collection =
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q
            ) {
                MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            // mimeFor is used here, so any name that is not a known image extension is labelled
            // image/jpeg.
            put(MediaStore.Images.Media.MIME_TYPE, mimeFor(filename))
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q
            ) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    RELATIVE_DIR
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        var pending: Uri? = null
        try {
            pending = resolver.insert(collection, values)
                ?: run {
                    result.error("SAVE_INSERT_FAILED", "The gallery rejected the new photo.", null)
                    return
                }
            resolver.openOutputStream(pending)?.use { out ->
                out.write(bytes)
                out.flush()
            } ?: run {
                deleteQuietly(pending)
                result.error("SAVE_STREAM_FAILED", "Could not open the gallery for writing.", null)
                return
            }
            // The flag is cleared only on versions where it was set at insert.
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q
            ) {
                val ready = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                resolver.update(
                    pending, ready, null, null
                )
            }
            // Only the URI is returned, with no path, unlike saveToDownloads.
            result.success(mapOf("uri" to pending.toString()))
        } catch (t: Throwable) {
            // A SecurityException rejection rolls back too, so an aborted write leaves no empty photo in the gallery.
            if (pending != null) deleteQuietly(pending)
            result.error("SAVE_FAILED", "Could not save the photo to your gallery.", null)
        }
    }
    /** The previously chosen tree, only if its permission is still
     * persisted and writable. */
    private fun savedTreeUri(): String? {
        // Returns null when no tree was ever stored, without touching the permission list.
        val stored = appContext
            .getSharedPreferences(
                "ixrolor_mesh_files",
                Context.MODE_PRIVATE
            )
            .getString("download_tree", null)
            ?: return null
        val granted = appContext.contentResolver
            .persistedUriPermissions
        // Uses an exact string match against the persisted grants; a matching grant that is
        // read-only still yields null.
        if (
            granted.any {
                it.uri.toString() == stored &&
                    it.isWritePermission
            }
        ) {
            return stored
        }
        return null
    }
    private fun shareSaved(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val uri = parseUri(call.argument("uri"))
        if (uri == null) {
            result.error(
                "SHARE_BAD_URI",
                "That file has no address on this phone.",
                null
            )
            return
        }
        // Uses the same mime precedence as openSaved, so a file opens and shares with the same
        // type.
        val mime = call.argument<String>("mime")
            ?.takeIf { it.isNotBlank() }
            ?: appContext.contentResolver.getType(uri)
            ?: mimeForAny(
                call.argument<String>("filename").orEmpty()
            )
        val send = Intent(Intent.ACTION_SEND)
            .setType(mime)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser gets its own read grant and NEW_TASK: the grant carries the URI access
        // through to the picked app, and the flag is required when starting from the application
        // context.
        val chooser = Intent.createChooser(send, null)
            .addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        result.success(startOrFalse(chooser))
    }
    private fun showDownloads(
        result: MethodChannel.Result
    ) {
        // Returns true when some app accepted the view-downloads intent, false when none did.
        result.success(
            startOrFalse(
                Intent(
                    DownloadManager.ACTION_VIEW_DOWNLOADS
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        )
    }
    /**
     * Shared by openSaved, shareSaved and showDownloads so each reports a launch failure as false
     * rather than an error.
     */
    private fun startOrFalse(intent: Intent): Boolean =
        try {
            appContext.startActivity(intent)
            true
        } catch (_: Throwable) {
            // `ActivityNotFoundException` and any other start failure read as `false`.
            false
        }
}
