/*
 * Validates an approval record for the face-landmark model asset and reports the first reason it
 * may not be used in a given authorization scope. The structural checks on id, checksum format,
 * size and library names apply in every scope, and the approval flags are checked per scope
 * afterwards.
 */
package com.ixrolor.app.identity.camera

/**
 * Approval record for the face-landmark model asset. [blockingReason] reports why the model may
 * not be used in the given scope, or null when it may.
 */
data class GeometryModelApproval(
    val modelId: String,
    val sha256: String,
    val sizeBytes: Long,
    val androidLibrary: String,
    val iosLibrary: String,
    val licenseApproved: Boolean,
    val privacyApproved: Boolean,
    val approvedForInternalTesting: Boolean = false,
    val approvedForProduction: Boolean,
) {
    /**
     * Conditions are tested top to bottom and the first match wins, so a malformed checksum is
     * reported even when approvals are also missing.
     */
    fun blockingReason(
        scope: G3AuthorizationScope = G3AuthorizationScope.PRODUCTION,
    ): G3Reason? =
        when {
            modelId.isBlank() || modelId.length > 128 ->
                G3Reason.MODEL_CHECKSUM_MISMATCH
            !SHA256_HEX.matches(sha256) ->
                G3Reason.MODEL_CHECKSUM_MISMATCH
            sizeBytes <= 0L || sizeBytes > MAX_MODEL_BYTES ->
                G3Reason.MEMORY_LIMIT
            // Library names still holding the "REPLACE_WITH" placeholder text count as
            // unavailable, just like blank names.
            androidLibrary.isBlank() || iosLibrary.isBlank() ||
                androidLibrary.contains("REPLACE_WITH") ||
                iosLibrary.contains("REPLACE_WITH") ->
                G3Reason.LANDMARK_MODEL_UNAVAILABLE
            scope == G3AuthorizationScope.PRODUCTION &&
                (!licenseApproved || !privacyApproved || !approvedForProduction) ->
                G3Reason.LANDMARK_MODEL_UNAVAILABLE
            // Internal testing needs only approvedForInternalTesting; license and privacy flags
            // are not consulted in this scope.
            scope == G3AuthorizationScope.INTERNAL_TEST &&
                !approvedForInternalTesting ->
                G3Reason.LANDMARK_MODEL_UNAVAILABLE
            else -> null
        }

    companion object {
        /**
         * 100 MiB, i.e. 104,857,600 bytes; exactly this size is still accepted.
         */
        const val MAX_MODEL_BYTES: Long = 100L * 1024L * 1024L
    }
}
