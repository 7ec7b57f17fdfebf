/*
 * Decodes JPEG 2000 bytes into a Bitmap using a DG2 header and operation token.
 */
package com.ixrolor.app.identity.facematch

import android.graphics.Bitmap

interface G4Jpeg2000Decoder {
    fun decode(encoded: ByteArray, header: G4Dg2Header, token: G4OperationToken): Bitmap
}
