/*
 * Interface for key ciphers that hands out a javax.crypto Cipher for a Context and converts a
 * SecretKeySpec to a byte array and a byte array to a Key.
 */
package com.dorsalin.fluttersecurestorage.ciphers;

import android.content.Context;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public interface KeyCipher {

    void c() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException;

    Cipher getCipher(Context context) throws Exception;

    byte[] wrap(SecretKeySpec key) throws Exception;

    Key unwrap(byte[] key) throws Exception;

}
