package com.dorsalin.fluttersecurestorage.ciphers;

import android.os.Build;

import factories.CipherFactory;

/**
 * Encryption algorithms for the encryption of the symmetric key which in turn is used
 * to encrypt the secure storage.
 */
public enum KeyCipherAlgorithm {

    /**
     * RSA algorithm with ECB mode and PKCS1 padding.
     */
    RSA_ECB_PKCS1Padding(new CipherFactory(7), Build.VERSION_CODES.BASE),

    /**
     * RSA algorithm with ECB mode, OAEP padding and SHA256 and MGF1Padding.
     */
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new CipherFactory(8), Build.VERSION_CODES.M),

    /**
     * AES key encryption with GCM mode and no padding.
     */
    AES_GCM_NoPadding(new CipherFactory(9), Build.VERSION_CODES.M);

    /**
     * Each constant passes a CipherFactory here, so CipherFactory must be usable as a
     * KeyCipherFunction.
     */
    final KeyCipherFunction keyCipher;
    /**
     * Lowest API level for this algorithm: BASE for RSA_ECB_PKCS1Padding, M for the other two.
     */
    final int minVersionCode;

    KeyCipherAlgorithm(KeyCipherFunction keyCipher, int minVersionCode) {
        this.keyCipher = keyCipher;
        this.minVersionCode = minVersionCode;
    }
}
