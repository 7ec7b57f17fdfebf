package com.ixrolor.app.security

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec

/**
 * Bridge nativo `com.ixrolor.app/device_proof`.
 *
 * - Prova a posse de uma chave hardware-backed (StrongBox preferencial).
 *   A chave privada não sai do Keystore; a assinatura ECDSA é feita dentro do Android.
 * - Alias segmentado por usuário (`ixrolor.device.proof.v1.<userId>`).
 *
 * Algoritmo: ECDSA P-256 com SHA-256 (secp256r1).
 */
internal object DeviceProofBridge {

    private const val CHANNEL = "com.ixrolor.app/device_proof"

    /** Prefixo do alias: `ixrolor.device.proof.v1.<userId>` */
    private const val ALIAS_PREFIX = "ixrolor.device.proof.v1."

    private const val KEYSTORE = "AndroidKeyStore"

    /** ECDSA P-256 com SHA-256. */
    private const val SIGNATURE_ALGORITHM = "SHA256withECDSA"

    /** Tamanho mínimo do desafio, em bytes. */
    private const val MIN_CHALLENGE_BYTES = 32

    /** Lazily opens and loads the AndroidKeyStore. */
    private val keyStore: KeyStore by lazy {
        // Passing null to load() opens the platform keystore without a password; the lazy delegate
        // makes the first access pay the load cost once for the whole object.
        KeyStore.getInstance(KEYSTORE).apply { load(null) }
    }

    /** Returns the per-device-per-user alias. */
    private fun alias(userId: String): String = "$ALIAS_PREFIX$userId"

    // ---------------------------------------------------------------------------
    // Attestation chain extraction
    // ---------------------------------------------------------------------------

    /**
     * Retorna o certificate chain deste alias do AndroidKeyStore como `List<ByteArray>`
     * (cada certificado DER-encoded).
     *
     * Se não houver cadeia ou a leitura falhar, retorna lista vazia — não é crash.
     */
    private fun attestationChain(alias: String): List<ByteArray> {
        // Any failure reading the chain, including a keystore exception, is swallowed so that
        // status and sign still return a map; callers must treat an empty list as "no chain".
        return try {
            (keyStore.getCertificateChain(alias) ?: emptyArray())
                .map { it.encoded }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    // ---------------------------------------------------------------------------
    // Key-pair generation
    // ---------------------------------------------------------------------------

    private fun generate(alias: String, userId: String, requestStrongBox: Boolean) {
        // O userId é usado como desafio de atestação da chave.
        val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setAttestationChallenge(userId.toByteArray(Charsets.UTF_8))
            .setUserAuthenticationRequired(false)
            .apply {
                // setIsStrongBoxBacked only exists from API 28; below that the request flag is
                // ignored and the key is generated wherever the Keystore chooses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setIsStrongBoxBacked(requestStrongBox)
                }
            }.build()
        // Generating through the AndroidKeyStore provider stores the pair under the alias; the
        // returned KeyPair is discarded because later calls reload it by alias.
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE)
        generator.initialize(spec)
        generator.generateKeyPair()
    }

    /**
     * True when the Keystore reports the private key as hardware-backed: on Android 12+
     * any security level other than software, on older platforms
     * [KeyInfo.isInsideSecureHardware]. False if the key is missing or cannot be inspected.
     */
    private fun isHardwareBacked(alias: String): Boolean {
        return runCatching {
            // A missing alias makes getKey return null and the cast throw, which runCatching turns
            // into false, so an unprovisioned key reads as not hardware-backed.
            val key = keyStore.getKey(alias, null) as PrivateKey
            val factory = KeyFactory.getInstance(key.algorithm, KEYSTORE)
            val info = factory.getKeySpec(key, KeyInfo::class.java)
            // Android 12 added securityLevel, which also counts StrongBox; older releases only
            // offer the deprecated isInsideSecureHardware flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                info.securityLevel != KeyProperties.SECURITY_LEVEL_SOFTWARE
            } else {
                @Suppress("DEPRECATION")
                info.isInsideSecureHardware
            }
        }.getOrDefault(false)
    }

    // ---------------------------------------------------------------------------
    // Method-call dispatcher
    // ---------------------------------------------------------------------------

    private fun onCall(call: MethodCall, result: MethodChannel.Result) {
        runCatching {
            // userId is validated before dispatch, so every method, even an unknown one, fails
            // with INVALID_USER when it is missing or blank.
            val userId = requireUserId(call.argument<String>("userId"))
            when (call.method) {
                // Idempotente: retorna status atual sem gerar chave nova.
                "status" -> result.success(status(userId))
                // Idempotente: gera o par de chaves somente se ainda não existir.
                "provision" -> result.success(provision(userId))
                // Assina o desafio com o par de chaves deste alias.
                "sign" -> {
                    val challenge = call.argument<ByteArray>("challenge")
                        ?: throw ProofFailure("INVALID_CHALLENGE", "challenge bytes required")
                    // A challenge shorter than 32 bytes is rejected before any key is touched; for
                    // example, 16 random bytes fail with INVALID_CHALLENGE.
                    if (challenge.size < MIN_CHALLENGE_BYTES) {
                        throw ProofFailure("INVALID_CHALLENGE", "challenge too short")
                    }
                    result.success(sign(userId, challenge))
                }
                // Destrutivo: apaga o par de chaves.
                "destroy" -> {
                    // deleteEntry on an alias that does not exist is not treated as an error here,
                    // so destroy reports true either way.
                    keyStore.deleteEntry(alias(userId))
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }.onFailure { error ->
            if (error is ProofFailure) {
                result.error(error.code, error.message, null)
            } else {
                // Non-ProofFailure errors are reported with a fixed generic message so that
                // exception text from the Keystore is never sent over the channel.
                result.error("DEVICE_PROOF_FAILURE", "Device proof operation failed", null)
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Registration
    // ---------------------------------------------------------------------------

    @JvmStatic
    fun register(engine: FlutterEngine) {
        MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler { call, result ->
            onCall(call, result)
        }
    }

    // ---------------------------------------------------------------------------
    // Operations
    // ---------------------------------------------------------------------------

    /** Requires a userId that is non-empty after trimming — the per-user isolation invariant. */
    private fun requireUserId(raw: String?): String {
        // Whitespace is trimmed, so "  abc " and "abc" map to the same alias.
        val userId = raw?.trim().orEmpty()
        if (userId.isEmpty()) {
            throw ProofFailure("INVALID_USER", "userId required")
        }
        return userId
    }

    /**
     * Generates the key pair for the given user if it does not already exist.
     * Safe to call multiple times (idempotent).
     * Returns the current [status] map.
     */
    internal fun provision(userId: String): Map<String, Any?> {
        val alias = alias(userId)
        // An existing alias is kept as is, even if it was created without StrongBox, so
        // provisioning never replaces a key.
        if (!keyStore.containsAlias(alias)) {
            try {
                // StrongBox is only requested on API 28+; see generate().
                generate(alias, userId, requestStrongBox = true)
            } catch (_: StrongBoxUnavailableException) {
                // The retry without StrongBox is only reached when StrongBox was requested and
                // refused; any other generation error propagates to the dispatcher.
                generate(alias, userId, requestStrongBox = false)
            }
        }
        return status(userId)
    }

    /**
     * Signs [challenge] with the per-user private key using [SIGNATURE_ALGORITHM].
     *
     * @throws ProofFailure with `DEVICE_PROOF_NOT_HARDWARE_BACKED` if the key is not
     *   hardware-backed.
     * @throws ProofFailure with `DEVICE_PROOF_NOT_PROVISIONED` if the key or its
     *   certificate is missing.
     */
    internal fun sign(userId: String, challenge: ByteArray): Map<String, Any?> {
        val alias = alias(userId)
        // The hardware check runs before the key is loaded, so a missing key is reported as
        // NOT_HARDWARE_BACKED rather than NOT_PROVISIONED.
        if (!isHardwareBacked(alias)) {
            throw ProofFailure(
                "DEVICE_PROOF_NOT_HARDWARE_BACKED",
                "hardware-backed key unavailable",
            )
        }
        val privateKey = keyStore.getKey(alias, null) as? PrivateKey
            ?: throw ProofFailure("DEVICE_PROOF_NOT_PROVISIONED", "device key is not provisioned")
        val signature = Signature.getInstance(SIGNATURE_ALGORITHM).apply {
            initSign(privateKey)
            update(challenge)
        }.sign()
        val certificate = keyStore.getCertificate(alias)
            ?: throw ProofFailure("DEVICE_PROOF_NOT_PROVISIONED", "no certificate for device key")
        // The public key is taken from the leaf certificate in X.509 SubjectPublicKeyInfo
        // encoding, so the verifier can check the signature without parsing the chain.
        val publicKey = certificate.publicKey.encoded
        // Empty when the Keystore returns no chain for this alias.
        val attestationChain = attestationChain(alias)
        return mapOf(
            "signature" to signature,
            "publicKey" to publicKey,
            "algorithm" to SIGNATURE_ALGORITHM,
            "attestationChain" to attestationChain,
        )
    }

    /**
     * Returns the current provisioning status for the given user.
     *
     * @return Map with keys:
     *   - `provisioned` (Boolean): whether the alias exists in the Keystore.
     *   - `hardwareBacked` (Boolean): whether the private key is hardware-backed.
     *   - `publicKey` (ByteArray, only when provisioned): X.509-encoded public key.
     *   - `algorithm` (String, only when provisioned): `SHA256withECDSA`.
     *   - `attestationChain` (List<ByteArray>, only when provisioned): DER-encoded chain.
     * @throws ProofFailure with `DEVICE_PROOF_NOT_PROVISIONED` if the alias exists but
     *   no certificate is retrievable.
     */
    internal fun status(userId: String): Map<String, Any?> {
        val alias = alias(userId)
        return if (!keyStore.containsAlias(alias)) {
            mapOf("provisioned" to false, "hardwareBacked" to false)
        } else {
            // An alias without a certificate raises an error instead of reporting
            // provisioned=false.
            val x509 = keyStore.getCertificate(alias)
                ?: throw ProofFailure("DEVICE_PROOF_NOT_PROVISIONED", "no certificate for device key")
            val hardwareBacked = isHardwareBacked(alias)
            val publicKey = x509.publicKey.encoded
            val attestationChain = attestationChain(alias)
            mapOf(
                "provisioned" to true,
                "hardwareBacked" to hardwareBacked,
                "publicKey" to publicKey,
                "algorithm" to SIGNATURE_ALGORITHM,
                "attestationChain" to attestationChain,
            )
        }
    }

    // ---------------------------------------------------------------------------
    // Types
    // ---------------------------------------------------------------------------

    class ProofFailure(val code: String, override val message: String) : Exception(message)
}
