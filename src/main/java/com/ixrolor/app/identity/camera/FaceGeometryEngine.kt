package com.ixrolor.app.identity.camera

interface FaceGeometryEngine : AutoCloseable {
    /** The input frame is on loan for this call only; do not retain it. */
    fun analyze(frame: BorrowedYuv420Frame): FrameGeometryObservation
    /**
     * No resources by default; engines that hold any should override close.
     */
    override fun close() = Unit
}
