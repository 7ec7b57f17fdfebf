/*
 * Math for 128-value embeddings: normalizeInPlace scales a vector to unit length, and
 * cosineNormalized takes the dot product of two such vectors as their cosine score. Both throw
 * G4FaceMatchException with a specific reason on a wrong size or a non-finite value, and wipe
 * hands an array to ByteArrays.zeroFill.
 */
package com.ixrolor.app.identity.facematch

import kotlin.math.sqrt
import memory.ByteArrays

object G4EmbeddingMath {
    const val DIMENSION: Int = 128

    @Throws(G4FaceMatchException::class)
    fun cosineNormalized(left: FloatArray, right: FloatArray): Double {
        if (left.size != DIMENSION || right.size != DIMENSION) throw G4FaceMatchException(G4Reason.EMBEDDING_DIMENSION)
        var dot = 0.0
        for (index in left.indices) {
            if (!left[index].isFinite() || !right[index].isFinite()) throw G4FaceMatchException(G4Reason.EMBEDDING_NONFINITE)
            dot += left[index].toDouble() * right[index].toDouble()
        }
        if (!dot.isFinite()) throw G4FaceMatchException(G4Reason.SCORE_NONFINITE)
        // With unit-length inputs the dot product lies in [-1, 1], so a rounding overshoot of up
        // to 0.0001 is clamped, while anything larger means the inputs were not normalized.
        if (dot < -1.0001 || dot > 1.0001) throw G4FaceMatchException(G4Reason.SCORE_OUT_OF_RANGE)
        return dot.coerceIn(-1.0, 1.0)
    }

    @Throws(G4FaceMatchException::class)
    fun normalizeInPlace(values: FloatArray, epsilon: Double) {
        if (values.size != DIMENSION) throw G4FaceMatchException(G4Reason.EMBEDDING_DIMENSION)
        var norm = 0.0
        for (value in values) {
            if (!value.isFinite()) throw G4FaceMatchException(G4Reason.EMBEDDING_NONFINITE)
            norm += value.toDouble() * value.toDouble()
        }
        norm = sqrt(norm)
        // A norm at or below epsilon counts as zero, because dividing by it would inflate noise.
        if (!norm.isFinite() || norm <= epsilon) throw G4FaceMatchException(G4Reason.EMBEDDING_ZERO_NORM)
        // For example, a vector starting 3, 4 with all other values zero has norm 5 and becomes
        // 0.6, 0.8.
        for (index in values.indices) values[index] = (values[index] / norm).toFloat()
    }

    fun wipe(values: FloatArray) {
        ByteArrays.zeroFill(values)
    }
}
