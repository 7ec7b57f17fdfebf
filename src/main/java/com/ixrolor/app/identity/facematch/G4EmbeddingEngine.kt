/*
 * Closeable engine that turns a float input array into an embedding within a deadline.
 */
package com.ixrolor.app.identity.facematch

interface G4EmbeddingEngine : AutoCloseable {
    fun embed(inputNchw: FloatArray, deadlineNanos: Long): FloatArray
}
