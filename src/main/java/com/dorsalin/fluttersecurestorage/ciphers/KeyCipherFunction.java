/*
 * Builds a KeyCipher from a Context and KeyStorageConfig; creation may throw any Exception.
 */
package com.dorsalin.fluttersecurestorage.ciphers;

import android.content.Context;

import config.KeyStorageConfig;

public interface KeyCipherFunction {
    KeyCipher apply(Context context, KeyStorageConfig config) throws Exception;
}
