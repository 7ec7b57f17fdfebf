/*
 * Writes the delegate's byte buffer e0 to a content Uri, resolves a file path for that Uri with
 * FileUtils.h, and posts the outcome to the main looper. On success it posts a TaskRunnable of
 * kind 3 with the path; on an IOException it logs and posts kind 4 with the exception.
 */
package app.filesave

import app.dispatch.TaskRunnable
import com.mr.flutter.plugin.filepicker.FilePickerDelegate
import com.mr.flutter.plugin.filepicker.FileUtils
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException

class SaveFileCoroutine(
    val delegate: FilePickerDelegate,
    val uri: Uri,
) {

    /**
     * Runs its blocking I/O on the calling thread, and only the result delivery moves to the main
     * thread.
     */
    fun invokeSuspend() {
        var error: IOException? = null

        try {
            delegate.G.contentResolver.openOutputStream(uri).use { outputStream ->
                if (outputStream != null) {
                    // When the stream or e0 is null nothing is written, but the path is still
                    // resolved and reported as success.
                    delegate.e0?.let { outputStream.write(it) }
                }
            }
            FileUtils.h(delegate.G, uri, delegate.f0, delegate.g0)
                .let { filePath ->
                    Handler(Looper.getMainLooper()).post(TaskRunnable(delegate, filePath, 3))
                    // Returning here skips the error path below.
                    return
                }
        } catch (e: IOException) {
            error = e
        }
        // Reached only after an IOException; other exceptions propagate to the caller without
        // being logged or posted.
        Log.e("FilePickerDelegate", "Error while saving file", error)
        Handler(Looper.getMainLooper()).post(TaskRunnable(delegate, error, 4))
    }
}
