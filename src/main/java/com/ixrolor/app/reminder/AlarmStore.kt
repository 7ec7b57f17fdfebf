/*
 * Every change reads the whole list with all, edits it in memory and rewrites the file with write.
 * The public methods are synchronized on this object, so their read-modify-write steps cannot
 * interleave within the process. Because the lock is reentrant, put, remove and pruneBefore can
 * call all while holding it.
 */
package com.ixrolor.app.reminder

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The persisted set of scheduled alarms, kept so they can be re-armed.
 *
 * Lives in device-protected storage so it can be read before the first
 * unlock after a reboot. One JSON file, written via a temp file and rename.
 */
object AlarmStore {
    private const val TAG = "IxrolorAlarmStore"
    private const val FILE = "alarms.json"

    fun storageContext(ctx: Context): Context =
        ctx.createDeviceProtectedStorageContext()

    private fun file(ctx: Context): File = File(storageContext(ctx).filesDir, FILE)

    @Synchronized
    fun put(ctx: Context, rec: AlarmRecord) {
        // This replaces any record with the same id and moves it to the end: putting a' into [a,
        // b] gives [b, a'].
        val kept = all(ctx).filterNot { it.id == rec.id } + rec
        write(ctx, kept)
    }

    @Synchronized
    fun remove(ctx: Context, id: String) {
        write(ctx, all(ctx).filterNot { it.id == id })
    }

    /** Drop every record whose trigger is before [nowMillis]. */
    @Synchronized
    fun pruneBefore(ctx: Context, nowMillis: Long) {
        val before = all(ctx)
        // The >= keeps a record that is due exactly now: with now=1000, at=1000 stays and at=999
        // is dropped.
        val after = before.filter { it.triggerAtMillis >= nowMillis }
        write(ctx, after)
    }

    @Synchronized
    fun all(ctx: Context): List<AlarmRecord> {
        val f = file(ctx)
        if (!f.exists()) return emptyList()
        return try {
            val arr = JSONArray(f.readText())
            val out = ArrayList<AlarmRecord>()
            for (i in 0 until arr.length()) {
                // Non-object entries and blank ids are skipped. A missing "at" reads as 0, and a
                // missing actionType reads as "generic".
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id")
                if (id.isNullOrBlank()) continue
                out += AlarmRecord(
                    id = id,
                    triggerAtMillis = o.optLong("at"),
                    title = o.optString("title"),
                    body = o.optString("body"),
                    actionType = o.optString("actionType", "generic"),
                    toneUri = o.optString("toneUri").takeIf { it.isNotBlank() }
                )
            }
            out
        } catch (e: Throwable) {
            Log.w(TAG, "unreadable alarm record, treating as empty: ${e.javaClass.simpleName}")
            emptyList()
        }
    }

    private fun write(ctx: Context, recs: List<AlarmRecord>) {
        val arr = JSONArray()
        for (r in recs) {
            arr.put(
                JSONObject()
                    .put("id", r.id)
                    .put("at", r.triggerAtMillis)
                    .put("title", r.title)
                    .put("body", r.body)
                    .put("actionType", r.actionType)
                    .put("toneUri", r.toneUri ?: "")
            )
        }
        val target = file(ctx)
        val tmp = File(target.parentFile, "$FILE.tmp")
        try {
            tmp.writeText(arr.toString())
            // If the rename fails, the same JSON is written straight to the target and the temp
            // file is removed.
            if (!tmp.renameTo(target)) {
                target.writeText(arr.toString())
                tmp.delete()
            }
            // Owner-only: neither world-readable nor world-writable.
            target.setReadable(false, /* ownerOnly = */ false)
            target.setReadable(true, /* ownerOnly = */ true)
            target.setWritable(false, /* ownerOnly = */ false)
            target.setWritable(true, /* ownerOnly = */ true)
        } catch (e: Throwable) {
            // Errors are only logged, not thrown, so callers get no signal that a write failed.
            Log.e(TAG, "could not write the alarm record", e)
        }
    }
}
