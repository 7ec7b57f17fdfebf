package com.ixrolor.app.identity.facematch

/** Verifies bound ceremony inputs within the given deadline. */
fun interface G4BoundNativeVerifier {
    /**
     * Failures are reported as G4FaceMatchException.
     */
    @Throws(G4FaceMatchException::class)
    fun verify(inputs: G4BoundNativeInputs, deadlineNanos: Long): G4LocalDecision
}
