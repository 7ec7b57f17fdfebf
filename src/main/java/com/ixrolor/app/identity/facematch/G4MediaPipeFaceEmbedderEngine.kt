package com.ixrolor.app.identity.facematch

/** The input contract of the face embedder: the five-point adapter and its 3x112x112 tensor. */
internal object G4MediaPipeFaceEmbedderEngine {
    const val ADAPTER_VERSION = G4FaceGeometryAdapter.VERSION
    /**
     * Taken from the preprocessor so the two values cannot drift apart.
     */
    const val INPUT_FLOATS = G4Preprocessor.FLOAT_COUNT
}
