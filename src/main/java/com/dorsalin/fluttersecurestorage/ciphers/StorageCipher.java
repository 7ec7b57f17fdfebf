/*
 * Interface for storage ciphers, with one Context-taking method and two byte-array transforms that
 * may throw the javax.crypto padding, block-size, key and parameter exceptions.
 */
package com.dorsalin.fluttersecurestorage.ciphers;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface StorageCipher {

    void d(Context context);
    byte[] a(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
    byte[] c(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException;

}
