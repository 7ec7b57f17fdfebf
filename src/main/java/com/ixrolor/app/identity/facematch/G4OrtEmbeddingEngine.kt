/*
 * Runs one face crop through a verified ONNX Runtime session to get a face embedding. create
 * checks the model's length and SHA-256 against pinned values, builds a session and confirms its
 * input and output names, types and shapes before returning an engine. It zeroes the caller's
 * model array in every case. embed checks input size and deadline, allows one call at a time and
 * returns a private copy of the single output. close releases the session but not the shared
 * environment.
 */
package com.ixrolor.app.identity.facematch

import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import ai.onnxruntime.TensorInfo
import java.nio.FloatBuffer
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import memory.ByteArrays

/** ONNX Runtime embedding engine for the OpenCV SFace 2021dec FP32 model. */
class G4OrtEmbeddingEngine private constructor(
    private val environment: OrtEnvironment,
    private val session: OrtSession,
) : G4EmbeddingEngine {
    /**
     * Guards the session against concurrent embed calls: a second caller gets RUNTIME_UNAVAILABLE
     * at once instead of waiting.
     */
    private val inUse = AtomicBoolean(false)

    override fun embed(inputNchw: FloatArray, deadlineNanos: Long): FloatArray {
        if (inputNchw.size != G4Preprocessor.FLOAT_COUNT) {
            throw G4FaceMatchException(G4Reason.PREPROCESSING_MISMATCH)
        }
        if (System.nanoTime() >= deadlineNanos) throw G4FaceMatchException(G4Reason.TIMEOUT)
        if (!inUse.compareAndSet(false, true)) throw G4FaceMatchException(G4Reason.RUNTIME_UNAVAILABLE)
        return try {
            // The shape is batch 1, 3 channels, 112 by 112, so 1*3*112*112 = 37,632 floats are
            // read straight from inputNchw. Both the tensor and the run result are closed by use.
            OnnxTensor.createTensor(
                environment,
                FloatBuffer.wrap(inputNchw),
                longArrayOf(1, 3, 112, 112),
            ).use { input ->
                session.run(mapOf(INPUT_NAME to input)).use { output ->
                    val value = output.get(0).value
                    // A batch-of-one output arrives as an array of FloatArray rows. The first row
                    // is copied so the result outlives the closed output. Any other value type
                    // maps to RUNTIME_CONTRACT_MISMATCH.
                    val embedding = when (value) {
                        is Array<*> -> (value.firstOrNull() as? FloatArray)?.copyOf()
                        is FloatArray -> value.copyOf()
                        else -> null
                    } ?: throw G4FaceMatchException(G4Reason.RUNTIME_CONTRACT_MISMATCH)
                    if (embedding.size != G4EmbeddingMath.DIMENSION) {
                        ByteArrays.wipe(embedding)
                        throw G4FaceMatchException(G4Reason.EMBEDDING_DIMENSION)
                    }
                    embedding
                }
            }
        } catch (error: G4FaceMatchException) {
            // Rethrown unchanged so specific reasons such as EMBEDDING_DIMENSION are not rewrapped
            // as RUNTIME_UNAVAILABLE by the next clause.
            throw error
        } catch (error: Exception) {
            throw G4FaceMatchException(G4Reason.RUNTIME_UNAVAILABLE, error)
        } finally {
            // Released in finally so a failed run does not leave the engine busy for good.
            inUse.set(false)
        }
    }

    override fun close() {
        session.close()
    }

    companion object {
        const val INPUT_NAME = "data"
        const val OUTPUT_NAME = "fc1"
        const val MODEL_ID = "opencv-sface-2021dec-fp32"
        const val MODEL_SHA256 = "0ba9fbfa01b5270c96627c4ef784da859931e02f04419c829e83484087c34e79"
        private const val MODEL_BYTES = 38_696_353

        fun create(modelBytes: ByteArray): G4OrtEmbeddingEngine {
            try {
                // The length check short-circuits, so an array of the wrong size is rejected
                // without hashing.
                if (modelBytes.size != MODEL_BYTES || sha256(modelBytes) != MODEL_SHA256) {
                    throw G4FaceMatchException(G4Reason.MODEL_HASH_MISMATCH)
                }
                val environment = OrtEnvironment.getEnvironment()
                val options = OrtSession.SessionOptions().apply {
                    setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
                    disableProfiling()
                }
                // The options are closed whether session creation succeeds or fails. A
                // createSession failure propagates as is, not as a G4FaceMatchException.
                val session = try {
                    environment.createSession(modelBytes, options)
                } finally {
                    options.close()
                }
                assertContract(session)
                return G4OrtEmbeddingEngine(environment, session)
            } finally {
                // Wipes the caller's array on success and failure alike, so callers must not reuse
                // modelBytes after create.
                ByteArrays.wipe(modelBytes)
            }
        }

        private fun assertContract(session: OrtSession) {
            // Each failing check closes the session before throwing, because create never returns
            // it on failure.
            if (session.inputNames != setOf(INPUT_NAME) || session.outputNames != setOf(OUTPUT_NAME)) {
                session.close()
                throw G4FaceMatchException(G4Reason.RUNTIME_CONTRACT_MISMATCH)
            }
            // A leading -1 marks the dynamic batch dimension the model must declare. Any other
            // shape, or a non-float type, is rejected.
            val inputInfo = session.inputInfo[INPUT_NAME]?.info as TensorInfo?
            val outputInfo = session.outputInfo[OUTPUT_NAME]?.info as TensorInfo?
            val validInput = inputInfo != null &&
                inputInfo.type == OnnxJavaType.FLOAT &&
                inputInfo.shape.contentEquals(longArrayOf(-1, 3, 112, 112))
            val validOutput = outputInfo != null &&
                outputInfo.type == OnnxJavaType.FLOAT &&
                outputInfo.shape.contentEquals(longArrayOf(-1, 128))
            if (!validInput || !validOutput) {
                session.close()
                throw G4FaceMatchException(G4Reason.RUNTIME_CONTRACT_MISMATCH)
            }
        }

        private fun sha256(bytes: ByteArray): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            // Produces two lowercase hex digits per byte, 64 characters in all, in the same format
            // as MODEL_SHA256.
            return digest.joinToString("") { byte -> "%02x".format(byte) }
        }
    }
}
