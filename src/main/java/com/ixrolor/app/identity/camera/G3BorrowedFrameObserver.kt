package com.ixrolor.app.identity.camera

/**
 * Sees each analysed frame on loan, with its geometry, while a G3 capture runs; terminal tells it
 * how the capture ended.
 */
interface G3BorrowedFrameObserver : AutoCloseable {
    /**
     * The frame is only on loan: keep nothing from it after observe returns.
     */
    fun observe(frame: BorrowedYuv420Frame, geometry: FrameGeometryObservation)

    fun terminal(reason: G3Reason) = Unit

    override fun close()
}
