/*
 * Tracks the arrays lent to one operation and zeroes them all when the operation is cancelled or
 * closed. After either, every own call and checkActive throws CANCELLED. The copy-on-write lists
 * let cancel iterate on one thread while another thread registers a buffer.
 */
package com.ixrolor.app.identity.facematch

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import memory.ByteArrays

/** Owns buffers registered for an operation and wipes them on close or cancellation. */
class G4OperationToken : AutoCloseable {
    private val cancelled = AtomicBoolean(false)
    private val byteBuffers = CopyOnWriteArrayList<ByteArray>()
    private val floatBuffers = CopyOnWriteArrayList<FloatArray>()

    val isCancelled: Boolean get() = cancelled.get()

    fun own(buffer: ByteArray): ByteArray {
        checkActive()
        byteBuffers += buffer
        // This second check covers a cancel that ran between checkActive and the add: its wipeAll
        // may have missed this buffer, so the buffer is wiped and removed here.
        if (cancelled.get()) {
            releaseAndWipe(buffer)
            throw G4FaceMatchException(G4Reason.CANCELLED)
        }
        return buffer
    }

    fun own(buffer: FloatArray): FloatArray {
        checkActive()
        floatBuffers += buffer
        if (cancelled.get()) {
            releaseAndWipe(buffer)
            throw G4FaceMatchException(G4Reason.CANCELLED)
        }
        return buffer
    }

    fun releaseAndWipe(buffer: ByteArray) {
        ByteArrays.wipe(buffer)
        byteBuffers.remove(buffer)
    }

    fun releaseAndWipe(buffer: FloatArray) {
        ByteArrays.wipe(buffer)
        floatBuffers.remove(buffer)
    }

    fun cancel() {
        if (cancelled.compareAndSet(false, true)) wipeAll()
    }

    /**
     * The deadline is compared with System.nanoTime, and the default Long.MAX_VALUE means no
     * timeout. Cancellation is checked first, so it wins over TIMEOUT.
     */
    fun checkActive(deadlineNanos: Long = Long.MAX_VALUE) {
        if (cancelled.get()) throw G4FaceMatchException(G4Reason.CANCELLED)
        if (System.nanoTime() >= deadlineNanos) throw G4FaceMatchException(G4Reason.TIMEOUT)
    }

    override fun close() {
        // Unlike cancel, close wipes unconditionally, so calling it after cancel is harmless and
        // clears anything still listed.
        cancelled.set(true)
        wipeAll()
    }

    private fun wipeAll() {
        byteBuffers.forEach(ByteArrays::wipe)
        floatBuffers.forEach(ByteArrays::wipe)
        byteBuffers.clear()
        floatBuffers.clear()
    }
}
