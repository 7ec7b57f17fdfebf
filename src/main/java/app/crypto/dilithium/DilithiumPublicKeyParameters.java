package app.crypto.dilithium;

import app.crypto.keys.DilithiumKeyBase;
import r4.b5_2;

/**
 * Dilithium public key data: the 32-byte seed rho and, after it, the packed t1 vector.
 */
public final class DilithiumPublicKeyParameters extends DilithiumKeyBase {
    public final byte[] t1;

    public final byte[] rho;

    /**
     * Splits one encoding at byte 32: rho takes bytes 0 to 32 and t1 the rest. encoded must be at
     * least 32 bytes long.
     */
    public DilithiumPublicKeyParameters(DilithiumParameters dilithiumParameters, byte[] encoded) {
        super(dilithiumParameters, false);
        this.rho = b5_2.h(encoded, 0, 32);
        this.t1 = b5_2.h(encoded, 32, encoded.length);
    }

    /**
     * For callers that already hold rho and t1 apart. Both go through b5_2.b before being stored.
     */
    public DilithiumPublicKeyParameters(DilithiumParameters dilithiumParameters, byte[] rho, byte[] t1) {
        super(dilithiumParameters, false);
        this.rho = b5_2.b(rho);
        this.t1 = b5_2.b(t1);
    }
}
