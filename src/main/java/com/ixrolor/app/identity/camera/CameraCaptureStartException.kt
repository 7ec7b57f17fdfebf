/*
 * Wraps a start-failure category in an exception whose message is its name.
 */
package com.ixrolor.app.identity.camera

internal class CameraCaptureStartException(
    val failure: CameraCaptureStartFailure,
) : IllegalStateException(failure.name)
