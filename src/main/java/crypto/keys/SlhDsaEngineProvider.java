/*
 * Holds a key size and a mode and reports the size through getKeySize and n. Its b method builds
 * or resets a y record so that the record's b field matches this size.
 */
package crypto.keys;

import android.content.Context;

import d8.t_2;
import d8.u_2;
import d8.y;

public final class SlhDsaEngineProvider implements t_2, n4.b_2 {
    public final int mode;
    public final int keySize;

    public SlhDsaEngineProvider(int n, int mode) {
        this.mode = mode;
        this.keySize = n;
    }

    public int getKeySize() {
        // Every branch, default included, returns keySize, so mode does not change the result.
        switch (mode) {
            case 0:
                return keySize;
            case 1:
                return keySize;
            case 2:
                return keySize;
            case 3:
                return keySize;
            case 5:
                return keySize;
            case 6:
                return keySize;
            default:
                return keySize;
        }
    }

    @Override
    public u_2 b(u_2 existing) {
        y info = null;
        // Anything that is not a y, null included, counts as having no existing record.
        if (existing instanceof y) {
            info = (y) existing;
        }

        // Reuse the existing info when it already has this size.
        if (info != null && info.b == this.keySize) {
            // Same size: the passed record is reused and only its a field is reset to 0.
            info.a = 0;
        } else {
            // The old record is kept so its c to f fields carry over into the replacement.
            y previous = info;
            info = new y();
            info.a = 0;
            info.b = this.keySize;
            if (previous != null) {
                info.c = previous.c;
                info.d = previous.d;
                info.e = previous.e;
                info.f = previous.f;
            }
        }

        return info;
    }

    @Override
    public int f(Context context, String s, boolean b) {
        // Returns 0 whatever the arguments are.
        return 0;
    }

    @Override
    public int n(Context context, String s) {
        return this.keySize;
    }
}
