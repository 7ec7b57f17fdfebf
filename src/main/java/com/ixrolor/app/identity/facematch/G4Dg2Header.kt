/*
 * Mutable result holder that G4Dg2HeaderInspector fills; its setters are internal, so outside code
 * can only read it.
 */
package com.ixrolor.app.identity.facematch

class G4Dg2Header {
    var codec: G4Dg2Codec = G4Dg2Codec.UNKNOWN
        internal set
    var width: Int = 0
        internal set
    var height: Int = 0
        internal set
    var encodedBytes: Int = 0
        internal set

    internal fun set(codec: G4Dg2Codec, width: Int, height: Int, size: Int) {
        this.codec = codec
        this.width = width
        this.height = height
        encodedBytes = size
    }

    /**
     * Rejects zero, negative or larger-than-Int values and leaves the fields unchanged in that
     * case, which the parsers turn into a false result.
     */
    internal fun setDimensions(width: Long, height: Long): Boolean {
        if (width <= 0L || height <= 0L || width > Int.MAX_VALUE || height > Int.MAX_VALUE) return false
        this.width = width.toInt()
        this.height = height.toInt()
        return true
    }
}
