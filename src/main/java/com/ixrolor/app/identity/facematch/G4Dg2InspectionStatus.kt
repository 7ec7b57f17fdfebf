/*
 * Possible outcomes of G4Dg2HeaderInspector.inspect; only OK means the output header is complete.
 */
package com.ixrolor.app.identity.facematch

enum class G4Dg2InspectionStatus {
    OK,
    EMPTY,
    ENCODED_SIZE_LIMIT,
    CODEC_UNRECOGNIZED,
    HEADER_MALFORMED,
    DIMENSION_LIMIT,
    PIXEL_LIMIT,
}
