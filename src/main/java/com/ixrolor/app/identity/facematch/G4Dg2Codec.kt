/*
 * Names the DG2 image encodings that the decoder tells apart.
 */
package com.ixrolor.app.identity.facematch

enum class G4Dg2Codec { JPEG, JPEG2000_CONTAINER, JPEG2000_CODESTREAM, UNKNOWN }
