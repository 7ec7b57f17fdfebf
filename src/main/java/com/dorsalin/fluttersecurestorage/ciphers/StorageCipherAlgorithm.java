package com.dorsalin.fluttersecurestorage.ciphers;

import android.os.Build;

import factories.CipherFactory;

/**
 * Encryption algorithms for the encryption of the actual storage.
 */
public enum StorageCipherAlgorithm {

    /**
     * The AES algorithm with CBC mode and PKCS7 padding.
     */
    AES_CBC_PKCS7Padding(new CipherFactory(10), Build.VERSION_CODES.BASE),

    /**
     * The AES algorithm with GCM mode and no padding.
     */
    AES_GCM_NoPadding(null, Build.VERSION_CODES.M);

    /**
     * Null for AES_GCM_NoPadding, so any use must check for null first.
     */
    final StorageCipherFunction storageCipher;
    /**
     * An SDK level from Build.VERSION_CODES: BASE for CBC, M for GCM.
     */
    final int minVersionCode;

    StorageCipherAlgorithm(CipherFactory storageCipher, int minVersionCode) {
        this.storageCipher = storageCipher;
        this.minVersionCode = minVersionCode;
    }

}
