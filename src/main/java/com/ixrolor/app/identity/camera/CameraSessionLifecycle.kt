/*
 * Moves a session through IDLE, STARTING, RUNNING, TERMINAL and DISPOSED with compare-and-set, so
 * each caller learns whether it won the transition, and terminate and dispose retry until they win
 * or find the state final.
 */
package com.ixrolor.app.identity.camera

import java.util.concurrent.atomic.AtomicReference

/** One-shot, race-tolerant session lifecycle for callbacks that can arrive late. */
internal class CameraSessionLifecycle {
    internal enum class State { IDLE, STARTING, RUNNING, TERMINAL, DISPOSED }

    private val state = AtomicReference(State.IDLE)
    private val terminalFailure = AtomicReference<CameraCaptureFailure?>(null)

    fun state(): State = state.get()

    fun failure(): CameraCaptureFailure? = terminalFailure.get()

    /**
     * begin works only from IDLE and markRunning only from STARTING, so both fail after terminate.
     */
    fun begin(): Boolean = state.compareAndSet(State.IDLE, State.STARTING)

    fun markRunning(): Boolean = state.compareAndSet(State.STARTING, State.RUNNING)

    fun terminate(failure: CameraCaptureFailure): Boolean {
        while (true) {
            val current = state.get()
            if (current == State.TERMINAL || current == State.DISPOSED) return false
            if (state.compareAndSet(current, State.TERMINAL)) {
                terminalFailure.compareAndSet(null, failure)
                return true
            }
        }
    }

    /**
     * Disposal can happen from any state, TERMINAL included, and after it terminate always returns
     * false.
     */
    fun dispose(): Boolean {
        while (true) {
            val current = state.get()
            if (current == State.DISPOSED) return false
            if (state.compareAndSet(current, State.DISPOSED)) return true
        }
    }
}
