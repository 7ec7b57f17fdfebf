/*
 * Wraps and unwraps a 32-byte data-encryption key (DEK) with a per-user AES-256-GCM key kept in
 * the Android Keystore, and serves these operations to Flutter over a method channel. onCall
 * checks that userId is a canonical lowercase UUID, then dispatches to provision, status, wrap,
 * unwrap or destroy. Any exception becomes a channel error, carrying the UcekFailure code or a
 * generic code. Wrap and unwrap both refuse keys that are not hardware-backed, and both bind the
 * ciphertext to the user through the AAD. The class holds no state, and keyStore opens a freshly
 * loaded Keystore on each access.
 */
package com.ixrolor.app.security

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.security.KeyStore
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import memory.ByteArrays

/**
 * Hardware envelope for the wrapped DEK: AES-256-GCM device key with StrongBox
 * requested on API 28+ and a non-StrongBox fallback when StrongBox is unavailable.
 * Keys are generated without user authentication.
 */
internal class UcekHardwareBridge {
    /**
     * userId is validated before the method name, so an unknown method with a bad userId returns
     * INVALID_USER rather than notImplemented.
     */
    fun onCall(call: MethodCall, result: MethodChannel.Result) {
        runCatching {
            val userId = requireUserId(call.argument<String>("userId"))
            when (call.method) {
                "status" -> result.success(status(userId))
                "provision" -> result.success(provision(userId))
                "wrapDeviceDek" -> {
                    // Only absence is checked here; wrapDeviceDek enforces the 32-byte size.
                    val dek = call.argument<ByteArray>("dek") ?: throw UcekFailure("INVALID_DEK", "32-byte DEK required")
                    result.success(wrapDeviceDek(userId, dek))
                }
                "unwrapDeviceDek" -> {
                    val wrapped = call.argument<ByteArray>("wrappedDek") ?: throw UcekFailure("INVALID_ENVELOPE", "wrapped DEK required")
                    val nonce = call.argument<ByteArray>("nonce") ?: throw UcekFailure("INVALID_ENVELOPE", "nonce required")
                    val dek = unwrapDeviceDek(userId, wrapped, nonce)
                    result.success(
                        mapOf(
                        "dek" to dek,
                    ),
                    )
                }
                "destroy" -> {
                    // Deleting the key makes every envelope already wrapped with it impossible to
                    // unwrap.
                    keyStore.deleteEntry(alias(userId))
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }.onFailure { error ->
            if (error is UcekFailure) result.error(error.code, error.message, null)
            else result.error("UCEK_HARDWARE_FAILURE", "Hardware key operation failed", null)
        }
    }

    internal fun provision(userId: String): Map<String, Any?> {
        val alias = alias(userId)
        if (!keyStore.containsAlias(alias)) {
            try {
                // StrongBox is requested only on API 28+. A device without StrongBox throws
                // StrongBoxUnavailableException, and generation is retried without it.
                generate(alias, requestStrongBox = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            } catch (_: StrongBoxUnavailableException) {
                generate(alias, requestStrongBox = false)
            }
        }
        val key = loadKey(alias)
        // A software-only key is left in the Keystore after this throws, so a later status reports
        // provisioned true with hardwareBacked false.
        if (!isHardwareBacked(key)) throw UcekFailure("UCEK_NOT_HARDWARE_BACKED", "Hardware-backed key unavailable")
        return statusFor(key)
    }

    internal fun status(userId: String): Map<String, Any?> {
        val alias = alias(userId)
        if (!keyStore.containsAlias(alias)) {
            // Same map shape as the not-provisioned case in status, so callers read both keys
            // unconditionally.
            return mapOf("provisioned" to false, "hardwareBacked" to false)
        }
        return statusFor(loadKey(alias))
    }

    internal fun wrapDeviceDek(userId: String, dek: ByteArray): Map<String, Any?> {
        // The caller's DEK is passed to ByteArrays.wipe on every path: here before the early
        // throw, otherwise in the finally block below.
        if (dek.size != DEK_BYTES) {
            ByteArrays.wipe(dek)
            throw UcekFailure("INVALID_DEK", "32-byte DEK required")
        }
        try {
            val key = requireHardwareKey(userId)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // No IV is supplied. The key requires randomized encryption, so the Keystore picks the
            // nonce and it is read back from cipher.iv.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            cipher.updateAAD(aad(userId))
            val wrapped = cipher.doFinal(dek)
            val nonce = cipher.iv
            // doFinal returns ciphertext plus tag: 32 + 128/8 = 48 bytes, with a 12-byte nonce.
            if (nonce.size != NONCE_BYTES || wrapped.size != DEK_BYTES + TAG_BITS / 8) {
                ByteArrays.wipe(wrapped)
                throw UcekFailure("INVALID_ENVELOPE", "Unexpected AES-GCM envelope")
            }
            return mapOf(
                "wrappedDek" to wrapped,
                "nonce" to nonce,
                "algorithm" to ALGORITHM,
                "hardwareBacked" to true,
            )
        } finally {
            ByteArrays.wipe(dek)
        }
    }

    internal fun unwrapDeviceDek(userId: String, wrappedDek: ByteArray, nonce: ByteArray): ByteArray {
        // Rejects malformed envelopes, anything other than a 48-byte ciphertext or a 12-byte
        // nonce, before the Keystore is touched.
        if (wrappedDek.size != DEK_BYTES + TAG_BITS / 8 || nonce.size != NONCE_BYTES) {
            throw UcekFailure("INVALID_ENVELOPE", "Invalid AES-GCM envelope")
        }
        return runCatching {
            val key = requireHardwareKey(userId)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The tag length must be the same 128 bits used when wrapping.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
            cipher.updateAAD(aad(userId))
            // A wrong key, a tampered byte or a different userId in the AAD fails GCM tag
            // verification here.
            cipher.doFinal(wrappedDek).also { dek ->
                if (dek.size != DEK_BYTES) {
                    ByteArrays.wipe(dek)
                    throw UcekFailure("INVALID_DEK", "Unexpected DEK size")
                }
            }
        }.getOrElse { error ->
            if (error is UcekFailure) throw error
            throw UcekFailure("AUTHENTICATION_FAILED", "Device door could not be opened")
        }
    }

    private fun generate(alias: String, requestStrongBox: Boolean) {
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        ).setKeySize(DEK_BYTES * 8)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .setUserAuthenticationRequired(false)
            .apply {
                // Below API 28, the key is generated with neither the unlocked-device requirement
                // nor StrongBox.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setUnlockedDeviceRequired(true)
                    setIsStrongBoxBacked(requestStrongBox)
                }
            }.build()
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE).apply {
            init(spec)
            generateKey()
        }
    }

    private fun requireHardwareKey(userId: String): SecretKey {
        val key = loadKey(alias(userId))
        if (!isHardwareBacked(key)) throw UcekFailure("UCEK_NOT_HARDWARE_BACKED", "Hardware-backed key unavailable")
        return key
    }

    private fun loadKey(alias: String): SecretKey =
        keyStore.getKey(alias, null) as? SecretKey
            ?: throw UcekFailure("UCEK_NOT_PROVISIONED", "Device key is not provisioned")

    private fun statusFor(key: SecretKey): Map<String, Any?> {
        val hardwareBacked = isHardwareBacked(key)
        return mapOf(
            "provisioned" to true,
            "hardwareBacked" to hardwareBacked,
            "algorithm" to ALGORITHM,
        )
    }

    /**
     * isInsideSecureHardware is used on every API level. Any failure while inspecting the key
     * counts as not hardware-backed.
     */
    private fun isHardwareBacked(key: SecretKey): Boolean =
        runCatching {
            val factory = SecretKeyFactory.getInstance(key.algorithm, KEYSTORE)
            val info = factory.getKeySpec(key, KeyInfo::class.java) as KeyInfo
            @Suppress("DEPRECATION") info.isInsideSecureHardware
        }.getOrDefault(false)

    private fun requireUserId(value: String?): String {
        if (value == null) throw UcekFailure("INVALID_USER", "Canonical user UUID required")
        // UUID.fromString is lenient: "1-2-3-4-5" parses, but its toString is
        // "00000001-0002-0003-0004-000000000005", so the comparison below rejects it.
        val id = try {
            UUID.fromString(value)
        } catch (_: IllegalArgumentException) {
            null
        } ?: throw UcekFailure("INVALID_USER", "Canonical user UUID required")
        // Uppercase input such as "123E4567-E89B-12D3-A456-426614174000" parses but fails the
        // lowercase check. Only one spelling per user is accepted, and so only one alias.
        if (value != value.lowercase(Locale.ROOT) || id.toString() != value) {
            throw UcekFailure("INVALID_USER", "Canonical user UUID required")
        }
        return value
    }

    private fun alias(userId: String) = ALIAS_PREFIX + userId
    /**
     * Fixed labels and the userId are joined with NUL separators. Unwrapping under a different
     * userId changes the AAD and fails authentication.
     */
    private fun aad(userId: String) = "IXROLOR-UCEK-HARDWARE\u0000v1\u0000$userId\u0000device".toByteArray(Charsets.UTF_8)
    /**
     * A getter, not a cached field, so each use creates and loads a new KeyStore instance.
     */
    private val keyStore: KeyStore get() = KeyStore.getInstance(KEYSTORE).apply { load(null) }

    class UcekFailure(val code: String, override val message: String) : Exception(message)

    companion object {
        const val CHANNEL = "com.ixrolor.app/ucek_hardware"
        const val ALGORITHM = "aes-256-gcm:android-keystore-v1"
        private const val ALIAS_PREFIX = "ixrolor.ucek.device.v1."
        private const val KEYSTORE = "AndroidKeyStore"
        const val DEK_BYTES = 32
        const val NONCE_BYTES = 12
        const val TAG_BITS = 128

        /**
         * One bridge instance per engine; it keeps no state between calls.
         */
        fun register(engine: FlutterEngine) {
            val bridge = UcekHardwareBridge()
            MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
                .setMethodCallHandler(bridge::onCall)
        }
    }
}
