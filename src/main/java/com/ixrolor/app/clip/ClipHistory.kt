package com.ixrolor.app.clip

import java.io.File
import java.util.Base64

/**
 * Short clipboard-history ring kept in a single local file.
 *
 * Each line is `atMs<TAB>outcome<TAB>base64(text)`. Lines that don't parse
 * are skipped on read. The newest entry comes first and at most [max]
 * entries are kept. Writes go to a `.tmp` sibling that is made
 * owner-only readable/writable and then renamed over the file.
 */
class ClipHistory(
    private val file: File,
    val max: Int = 25,
) {
    private val lock = Any()

    private fun read(): List<ClipEntry> {
        if (!file.exists()) {
            return emptyList()
        }
        // Only the first max parsed entries are returned; unparseable lines do not count against
        // that limit.
        return file.readLines().mapNotNull { parse(it) }.take(max)
    }

    private fun write(list: List<ClipEntry>) {
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(list.joinToString("\n") { format(it) })
        try {
            // Readable and writable access is first removed for everyone, then given back to the
            // owner only. Failures here are ignored and the write goes on.
            tmp.setReadable(false, false)
            tmp.setReadable(true, true)
            tmp.setWritable(false, false)
            tmp.setWritable(true, true)
        } catch (t: Throwable) {
        }
        // Fall back to copying when the rename fails.
        if (!tmp.renameTo(file)) {
            file.writeText(tmp.readText())
            tmp.delete()
        }
    }

    fun clear() {
        synchronized(lock) {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun entries(): List<ClipEntry> = synchronized(lock) { read() }

    /**
     * Puts [text] at the top of the history, dropping any older entry with
     * the same text. Empty text leaves the history unchanged.
     */
    fun record(text: String, outcome: String, atMs: Long): List<ClipEntry> {
        synchronized(lock) {
            if (text.isEmpty()) {
                // Empty text is never stored; parse also rejects empty text, so an empty entry
                // could not be read back.
                return read()
            }
            val kept = read().filter { it.text != text }
            // The new entry goes first and the list is cut to max, so the oldest entries drop off;
            // an earlier copy of the same text is removed first.
            val next = (listOf(ClipEntry(atMs, outcome, text)) + kept).take(max)
            write(next)
            return next
        }
    }

    fun textAt(index: Int): String? = synchronized(lock) {
        read().getOrNull(index)?.text
    }

    companion object {
        fun format(e: ClipEntry): String {
            // Base64 keeps tabs and newlines inside the text from breaking the tab-separated,
            // one-entry-per-line layout.
            return "${e.atMs}\t${e.outcome}\t${Base64.getEncoder().encodeToString(e.text.toByteArray(Charsets.UTF_8))}"
        }

        fun parse(line: String): ClipEntry? {
            val parts = line.split('\t')
            // Only three fields are valid; the outcome field itself must not contain a tab.
            if (parts.size != 3) {
                return null
            }
            val atMs = parts[0].toLongOrNull() ?: return null
            val text = try {
                // Bad Base64 throws IllegalArgumentException, and the line is skipped.
                String(Base64.getDecoder().decode(parts[2]), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                return null
            }
            if (text.isEmpty()) {
                return null
            }
            return ClipEntry(atMs, parts[1], text)
        }
    }
}
