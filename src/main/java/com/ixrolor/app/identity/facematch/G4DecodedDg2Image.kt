package com.ixrolor.app.identity.facematch

import android.graphics.Bitmap

/** Decoded DG2 bitmap; closing clears and recycles it. */
data class G4DecodedDg2Image(val bitmap: Bitmap, val codec: G4Dg2Codec) : AutoCloseable {
    /**
     * Erasing before recycle clears the face pixels. A closed image's bitmap must not be used
     * again.
     */
    override fun close() { bitmap.eraseColor(android.graphics.Color.TRANSPARENT); bitmap.recycle() }
}
