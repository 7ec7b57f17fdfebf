/*
 * Outcomes of a policy operation: installed, idempotent and rolled-back results carry hash and
 * sequence; rejections carry a reason.
 */
package com.ixrolor.app.identity.liveness

sealed class G5PolicyResult { data class Installed(val hash:String, val sequence:Long): G5PolicyResult(); data class Idempotent(val hash:String, val sequence:Long): G5PolicyResult(); data class RolledBack(val hash:String, val sequence:Long): G5PolicyResult(); data class Rejected(val reason:String): G5PolicyResult() }
