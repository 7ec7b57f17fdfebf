package com.dorsalin.fluttersecurestorage.ciphers;

import android.content.Context;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public interface a_2 {

    void c() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException;

    Cipher d(Context context) throws Exception;

    byte[] g(SecretKeySpec key) throws Exception;

    Key e(byte[] key) throws Exception;

}
