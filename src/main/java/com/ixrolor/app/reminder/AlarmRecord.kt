package com.ixrolor.app.reminder

/** A scheduled alarm. */
data class AlarmRecord(
    val id: String,
    /** Absolute trigger time, epoch milliseconds. */
    val triggerAtMillis: Long,
    val title: String,
    val body: String,
    val actionType: String,
    /** Alarm tone URI, or null to use the default. */
    val toneUri: String?
)
