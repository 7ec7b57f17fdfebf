package com.ixrolor.app.identity.facematch

/** Ceremony inputs handed to a [G4BoundNativeVerifier]. */
data class G4BoundNativeInputs(
    val ceremonyId: String,
    val dg2FacialPayload: ByteArray,
    val selectedLiveFrames: List<ByteArray>,
    val operation: G4OperationToken,
)
