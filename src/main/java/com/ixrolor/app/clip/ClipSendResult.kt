package com.ixrolor.app.clip

import org.json.JSONObject

/**
 * The sender's verdict on one clip, parsed from a JSON string.
 *
 * [worthSaying] is false for clips that were deduplicated, came from the
 * other device, or were empty.
 */
data class ClipSendResult(
    val outcome: String,
    val reason: String,
    val sentTo: Int,
    val queued: Int,
    val depth: Int,
) {
    val worthSaying: Boolean
        get() = outcome != "duplicate" && outcome != "echo" && outcome != "empty"

    /** Short human-readable description of the outcome. */
    fun message(): String = when (outcome) {
        "sent" -> when (sentTo) {
            1 -> "Sent to your other device"
            else -> "Sent to $sentTo devices"
        }
        "queued" -> "Waiting for your other device ($depth in the queue)"
        "withheld" -> "Held back: it looks like a secret. Send it by hand to override."
        "too-large" -> "Too big to send"
        "no-peers" -> "This phone is not linked to another device yet"
        "sent-and-queued" -> "Sent to $sentTo; $queued waiting"
        "echo" -> "That came from your other device"
        "duplicate" -> "Already sent"
        "empty" -> "Nothing to send"
        else -> reason.ifBlank { outcome }
    }

    companion object {
        fun parse(raw: String?): ClipSendResult {
            // Null, empty or malformed JSON becomes an empty object, so parse never throws and
            // yields outcome "error".
            val o = runCatching { JSONObject(raw ?: "") }.getOrElse { JSONObject() }
            return ClipSendResult(
                outcome = o.optString("outcome").ifBlank { "error" },
                reason = o.optString("reason"),
                sentTo = o.optJSONArray("sent")?.length() ?: 0,
                queued = o.optJSONArray("queued")?.length() ?: 0,
                depth = o.optInt("queue_depth"),
            )
        }
    }
}
