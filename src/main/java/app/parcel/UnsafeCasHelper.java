/*
 * Retries a compare-and-swap on an object field through UnsafeCasDelegate while the field still
 * holds the expected value. It returns true on success, or false once another value is found.
 */
package app.parcel;

import sun.misc.Unsafe;

public abstract class UnsafeCasHelper {
    public static boolean compareAndSwapField(Unsafe unsafe, AbstractFutureBase unsafeRef, long offset, Object expect, Object update) {
        do {
            if (UnsafeCasDelegate.tryCompareAndSwap(unsafe, unsafeRef, offset, expect, update)) {
                return true;
            }
        } while (unsafe.getObject(unsafeRef, offset) == expect);
        return false;
    }
}
