package app.crypto.dilithium;

import app.crypto.keys.DilithiumKeyBase;
import r4.b5_2;

/**
 * Dilithium key data held as a 32-byte leading part and the remaining bytes.
 */
public final class DilithiumKeyParameters extends DilithiumKeyBase {
    public final byte[] trailingBytes;

    public final byte[] leadingBytes;

    public DilithiumKeyParameters(DilithiumParameters dilithiumParameters, byte[] encoded) {
        super(dilithiumParameters, false);
        this.leadingBytes = b5_2.h(encoded, 0, 32);
        this.trailingBytes = b5_2.h(encoded, 32, encoded.length);
    }

    public DilithiumKeyParameters(DilithiumParameters dilithiumParameters, byte[] leadingBytes, byte[] trailingBytes) {
        super(dilithiumParameters, false);
        this.leadingBytes = b5_2.b(leadingBytes);
        this.trailingBytes = b5_2.b(trailingBytes);
    }
}
