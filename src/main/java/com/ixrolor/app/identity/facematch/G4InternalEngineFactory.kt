package com.ixrolor.app.identity.facematch

import android.content.Context

object G4InternalEngineFactory {
    /**
     * Asset and size limit are not read, since creation always fails.
     */
    private const val ASSET = "ixrolor_g4/face_recognition_sface_2021dec.onnx"
    private const val MAX_BYTES = 40 * 1024 * 1024

    @Throws(G4FaceMatchException::class)
    fun create(context: Context): G4OrtEmbeddingEngine {
        // No approved model is available, so engine creation always fails.
        throw G4FaceMatchException(G4Reason.MODEL_NOT_APPROVED)
    }

    /**
     * Checks a normalized face against the engine's input contract and hands back the engine's own
     * copy of its tensor, owned by the ceremony's operation when there is one.
     */
    @Throws(G4FaceMatchException::class)
    internal fun embed(
        normalized: G4NormalizedFace,
        engine: G4MediaPipeFaceEmbedderEngine,
        inputs: G4BoundNativeInputs?,
    ): G4OwnedTensor {
        val values = normalized.tensor.values
        if (normalized.adapterVersion != engine.ADAPTER_VERSION || values.size != engine.INPUT_FLOATS) {
            throw G4FaceMatchException(G4Reason.PREPROCESSING_MISMATCH)
        }
        inputs?.operation?.checkActive()
        return G4OwnedTensor.of(values.copyOf())
    }
}
