/*
 * Declares no methods; StorageCipherAlgorithm stores one per storage algorithm, possibly null.
 */
package com.dorsalin.fluttersecurestorage.ciphers;

public interface StorageCipherFunction {

}
