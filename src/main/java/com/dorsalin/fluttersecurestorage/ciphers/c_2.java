package com.dorsalin.fluttersecurestorage.ciphers;

import android.content.Context;

import config.KeyStorageConfig;

public interface c_2 {
    a_2 a(Context context, KeyStorageConfig config) throws Exception;
}
