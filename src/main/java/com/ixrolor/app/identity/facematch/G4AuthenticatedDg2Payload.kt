package com.ixrolor.app.identity.facematch

/** DG2 payload bytes with the results of the G2 check and the ceremony binding check. */
data class G4AuthenticatedDg2Payload(
    val bytes: ByteArray,
    val g2Passed: Boolean,
    val ceremonyBindingMatches: Boolean,
)
