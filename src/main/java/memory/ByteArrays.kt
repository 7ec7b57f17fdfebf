package memory

/** Zero-fills buffers that held secrets or biometric data once they are no longer needed. */
object ByteArrays {
    /**
     * Fills in place, so the caller's array is zeroed. Copies made earlier are not.
     */
    fun wipe(bytes: ByteArray) = bytes.fill(0)

    fun wipe(values: FloatArray) = values.fill(0f)

    fun wipe(values: DoubleArray) = values.fill(0.0)

    /**
     * clear and zeroFill are aliases of wipe.
     */
    fun clear(bytes: ByteArray) = wipe(bytes)

    fun zeroFill(values: FloatArray) = wipe(values)
}

/**
 * Forwards to the DoubleArray overload.
 */
fun DoubleArray.wipe() = ByteArrays.wipe(this)
