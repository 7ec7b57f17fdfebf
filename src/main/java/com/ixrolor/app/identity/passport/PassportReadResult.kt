/*
 * Carries the outcome of one passport read, with status strings that default to NOT_RUN or
 * unverified, and owns an optional G4G2Binding that close releases. toWireMap flattens the result
 * into a versioned map in which only reason OK counts as passed.
 */
package com.ixrolor.app.identity.passport

import com.ixrolor.app.identity.facematch.G4G2Binding

data class PassportReadResult(
  val reason: PassportReadReason,
  val accessProtocol: String = "NOT_RUN",
  val dataHashStatus: String = "NOT_RUN",
  val documentSignatureStatus: String = "NOT_RUN",
  val cscaTrustStatus: String = "UNVERIFIED_NO_TRUST_BUNDLE",
  val portraitCodec: String = "UNKNOWN",
  val g2Binding: G4G2Binding? = null,
) : AutoCloseable {
  val passedForEvaluation: Boolean
    get() = reason == PassportReadReason.OK

  /**
   * With no binding, close does nothing, so it can be called on any result, such as the results
   * that lose the race in complete.
   */
  override fun close() = g2Binding?.close() ?: Unit

  fun toWireMap(): Map<String, Any> = mapOf(
    "schema_version" to "exampleapp-evaluation-passport-result-v1",
    "outcome" to when {
      passedForEvaluation -> "PASS"
      reason == PassportReadReason.CANCELLED -> "CANCELLED"
      reason == PassportReadReason.DATA_HASH_MISMATCH ||
        reason == PassportReadReason.DOCUMENT_SIGNATURE_INVALID -> "FAIL"
      reason == PassportReadReason.NFC_UNAVAILABLE ||
        reason == PassportReadReason.EVALUATION_DISABLED ||
        reason == PassportReadReason.PORTRAIT_UNSUPPORTED -> "UNSUPPORTED"
      else -> "ERROR"
    },
    "reason" to reason.name,
    "chip_read" to if (passedForEvaluation) "PASS" else "NOT_PASSED",
    "passport_data_available" to passedForEvaluation,
    "access_protocol" to accessProtocol,
    "data_hash_status" to dataHashStatus,
    "document_signature_status" to documentSignatureStatus,
    "passive_authentication" to cscaTrustStatus,
    "portrait_codec" to portraitCodec,
    "production_trust_verified" to (
      passedForEvaluation && cscaTrustStatus == CscaTrustResult.TRUSTED_CSCA.wire),
  )
}
