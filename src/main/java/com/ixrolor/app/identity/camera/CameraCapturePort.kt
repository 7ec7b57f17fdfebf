/*
 * Declares a capture source that pushes borrowed YUV frames and failure callbacks, where closing
 * just stops it.
 */
package com.ixrolor.app.identity.camera

internal interface CameraCapturePort : AutoCloseable {
    fun start(
        onFrame: (BorrowedYuv420Frame) -> Unit,
        onTerminal: (CameraCaptureFailure) -> Unit = {},
        onStarted: (Result<Unit>) -> Unit,
    )

    fun stop()

    override fun close() = stop()
}
