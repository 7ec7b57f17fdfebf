package com.ixrolor.app.clip

import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.ixrolor.app.mesh.MeshCore
import com.ixrolor.meshcore.Meshcore

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Clipboard send pipeline.
 *
 * Nothing here re-implements transport. Sending is delegated wholly to
 * [Meshcore.sendClipboard]; this object reads the clipboard, runs the mesh calls
 * on a background thread, records the outcome and reports it back on the main thread.
 */
object ClipSender {

    private const val TAG = "IxrolorClip"

    /** Single daemon background thread for all mesh calls. */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor { task ->
        Thread(task, "ixrolor-clip-send").apply { isDaemon = true }
    }

    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var historyStore: ClipHistory? = null

    /**
     * Read the current system clipboard as text, or `""` if there is none or it
     * cannot be read here. An empty string flows down to [send], which reports it
     * as an empty result.
     */
    fun currentClipText(ctx: Context): String {
        return try {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return ""
            val clip = cm.primaryClip ?: return ""
            if (clip.itemCount == 0) return ""
            // Only the first item is used; coerceToText turns a non-text item, such as a URI, into
            // text where it can, and a null result becomes "".
            clip.getItemAt(0).coerceToText(ctx)?.toString().orEmpty()
        } catch (t: Throwable) {
            // The platform may refuse the read; that should not crash the caller.
            Log.i(TAG, "clipboard not readable here: ${t.javaClass.simpleName}")
            ""
        }
    }

    /** @return the on-disk history log. */
    fun history(ctx: Context): ClipHistory {
        // Fast path with no lock once the history object exists.
        historyStore?.let { return it }
        // Double-checked locking: callers may ask from several threads at once.
        synchronized(this) {
            historyStore?.let { return it }
            // Flat file in the app's "mesh-node" directory.
            val dir = File(ctx.applicationContext.filesDir, "mesh-node")
            // One ClipHistory per process; the application context's files dir is used, so the
            // caller's context is never held.
            return ClipHistory(File(dir, "clip-history.tsv")).also { historyStore = it }
        }
    }

    /**
     * Send [text] to the user's other devices and record the outcome.
     *
     * @param force   passed through to [Meshcore.sendClipboard].
     * @param then    invoked on the MAIN thread with the result, or null to stay silent.
     */
    fun send(ctx: Context, text: String, force: Boolean, then: ((ClipSendResult) -> Unit)? = null) {
        // The application context is captured because the task runs later on the worker and must
        // not hold a short-lived caller such as a service.
        val app = ctx.applicationContext

        if (text.isEmpty()) {
            // Report an empty result rather than silently doing nothing.
            if (then != null) main.post { then(ClipSendResult("empty", "", 0, 0, 0)) }
            return
        }

        // With a single worker thread, sends and flushes run one at a time, in the order they were
        // submitted.
        worker.execute {
            // Called inside the task so mesh startup never blocks the caller's thread.
            MeshCore.ensureStarted(app)
            // Delegated wholesale to Meshcore.
            val result = try {
                ClipSendResult.parse(Meshcore.sendClipboard(text, force))
            } catch (t: Throwable) {
                // Whatever failed, the user gets a message rather than a dead tap.
                Log.w(TAG, "send failed: ${t.javaClass.simpleName}: ${t.message}")
                ClipSendResult("error", t.message ?: "send failed", 0, 0, 0)
            }

            // Recording is kept apart from the send so a history failure cannot turn a sent clip
            // into an error. "error" outcomes are recorded too.
            try {
                history(app).record(text, result.outcome, System.currentTimeMillis())
            } catch (t: Throwable) {
                Log.w(TAG, "history not written: ${t.message}")
            }

            // The callback may touch UI, so it is posted to the main looper and not run on the
            // worker.
            if (then != null) main.post { then(result) }
        }
    }

    /**
     * Read the current clipboard and send it, always with force = true.
     */
    fun sendCurrent(ctx: Context, then: ((ClipSendResult) -> Unit)? = null) {
        // An unreadable or empty clipboard gives "" here, which send reports as "empty" without
        // starting the mesh.
        send(ctx, currentClipText(ctx), force = true, then)
    }

    /**
     * Ask Meshcore to push any clips it has queued.
     */
    fun flush(ctx: Context) {
        val app = ctx.applicationContext

        worker.execute {
            MeshCore.ensureStarted(app)
            try {
                val result = Meshcore.flushClipQueue()
                Log.i(TAG, "queue flush: $result")
            } catch (t: Throwable) {
                // A failed flush must not kill the worker thread.
                Log.w(TAG, "flush failed: ${t.message}")
            }
        }
    }
}
