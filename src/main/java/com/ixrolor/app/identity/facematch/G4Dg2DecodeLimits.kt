/*
 * Caps checked against an encoded image before it is decoded. The pixel cap may not exceed the
 * width cap times the height cap, so 4000 by 3000 allows at most 12,000,000.
 */
package com.ixrolor.app.identity.facematch

data class G4Dg2DecodeLimits(
    val maximumEncodedBytes: Int,
    val maximumWidth: Int,
    val maximumHeight: Int,
    val maximumDecodedPixels: Long,
) {
    init {
        require(maximumEncodedBytes > 0 && maximumWidth > 0 && maximumHeight > 0 && maximumDecodedPixels > 0L)
        require(maximumDecodedPixels <= maximumWidth.toLong() * maximumHeight.toLong())
    }
}
