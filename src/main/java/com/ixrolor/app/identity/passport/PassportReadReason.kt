/*
 * Lists each outcome a passport read can report; PassportReadResult.toWireMap groups these into
 * coarser wire outcomes.
 */
package com.ixrolor.app.identity.passport

enum class PassportReadReason {
  OK,
  EVALUATION_DISABLED,
  NFC_UNAVAILABLE,
  INVALID_MRZ,
  TIMEOUT,
  CANCELLED,
  TAG_NOT_ISODEP,
  CHIP_REMOVED,
  CHIP_ACCESS_FAILED,
  DATA_LIMIT,
  DG1_INVALID,
  DG2_INVALID,
  SOD_INVALID,
  DATA_HASH_MISMATCH,
  DOCUMENT_SIGNATURE_INVALID,
  PORTRAIT_UNSUPPORTED,
  INTERNAL_ERROR,
}
