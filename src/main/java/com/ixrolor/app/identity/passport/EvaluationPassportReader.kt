/*
 * Drives an NFC passport chip read for evaluation, though start currently reports
 * EVALUATION_DISABLED straight to its callback. Every finishing path, whether cancel, close or the
 * worker's read in onTag, leads into complete, where the atomic terminal flag lets only the first
 * result through. complete then releases the shared IsoDep, leaves reader mode on the UI thread,
 * delivers or closes the result and shuts both executors down, so an instance finishes only once.
 */
package com.ixrolor.app.identity.passport

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

class EvaluationPassportReader(
  private val activity: Activity,
  private val timeoutMs: Long = 20_000L) : AutoCloseable {
  /**
   * Null on devices without NFC; every use goes through a safe call.
   */
  private val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
  private val cscaTrustStore = CscaTrustStore.fromAssets(activity.applicationContext)
  private val terminal = AtomicBoolean(false)
  private val worker = Executors.newSingleThreadExecutor { Thread(it, "exampleapp-evaluation-passport").apply { isDaemon = true } }
  private val timer = Executors.newSingleThreadScheduledExecutor {
    Thread(it, "exampleapp-evaluation-passport-timeout").apply { isDaemon = true }
  }
  @Volatile private var callback: ((PassportReadResult) -> Unit)? = null
  @Volatile private var timeout: ScheduledFuture<*>? = null
  @Volatile private var isoDep: IsoDep? = null

  fun start(
    ceremonyId: String,
    documentNumber: String,
    dateOfBirth: String,
    dateOfExpiry: String,
    onResult: (PassportReadResult) -> Unit) {
    // Chip reading is disabled; the result is reported at once.
    onResult(PassportReadResult(PassportReadReason.EVALUATION_DISABLED))
  }

  fun cancel() = complete(PassportReadResult(PassportReadReason.CANCELLED))

  override fun close() = cancel()

  private fun onTag(
    tag: Tag,
    ceremonyId: String,
    documentNumber: String,
    dateOfBirth: String,
    dateOfExpiry: String) {
    // Skips tags that arrive after completion, so no read starts once the reader is cancelled.
    if (terminal.get()) return
    val dep = IsoDep.get(tag)
    if (dep == null) {
      complete(PassportReadResult(PassportReadReason.TAG_NOT_ISODEP))
      return
    }
    isoDep = dep
    // Blocking chip I/O runs on the single worker thread rather than the caller's thread.
    worker.execute {
      val result = try {
        JmrtdEvaluationRead.read(
          dep,
          ceremonyId,
          documentNumber,
          dateOfBirth,
          dateOfExpiry,
          cscaTrustStore)
      } catch (_: TagLostException) {
        PassportReadResult(PassportReadReason.CHIP_REMOVED)
      } catch (_: IOException) {
        // complete closes the IsoDep, so an IOException seen after terminal is set, for example
        // from cancel() during a read, is reported as CANCELLED.
        if (terminal.get()) PassportReadResult(PassportReadReason.CANCELLED)
        else PassportReadResult(PassportReadReason.CHIP_ACCESS_FAILED)
      } catch (_: Throwable) {
        PassportReadResult(PassportReadReason.INTERNAL_ERROR)
      }
      complete(result)
    }
  }

  private fun complete(value: PassportReadResult) {
    // Only the first caller gets past this check; later results are closed to release their
    // g2Binding.
    if (!terminal.compareAndSet(false, true)) {
      value.close()
      return
    }
    timeout?.cancel(false)
    timeout = null
    try { isoDep?.close() } catch (_: Throwable) {}
    isoDep = null
    // Posted to the UI thread so that complete may also be called from the worker.
    activity.runOnUiThread {
      try { adapter?.disableReaderMode(activity) } catch (_: Throwable) {}
    }
    val cb = callback
    callback = null
    if (cb != null) cb(value) else value.close()
    worker.shutdownNow()
    timer.shutdownNow()
  }

  companion object {
    private val CEREMONY = Regex("^[A-Za-z0-9_-]{16,128}$")
    private val DOCUMENT = Regex("^[A-Z0-9<]{1,9}$")
    private val DATE = Regex("^[0-9]{6}$")
  }
}
