/*
 * Carries a G4Reason, using its wire value as the exception message.
 */
package com.ixrolor.app.identity.facematch

internal class G4FaceMatchException(
    val reason: G4Reason,
    cause: Throwable? = null,
) : Exception(reason.wireValue, cause)
