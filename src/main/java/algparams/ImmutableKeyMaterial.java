/*
 * Key parameters for an AlgorithmRegistry that keep whatever ByteArrays.copy returns for the given
 * bytes.
 */
package algparams;

import keyio.ByteArrays;
import keyparams.KeyParameters;

public final class ImmutableKeyMaterial extends KeyParameters {
    public final byte[] keyBytes;

    public ImmutableKeyMaterial(AlgorithmRegistry state, byte[] keyBytes) {
        super(state, false);
        this.keyBytes = ByteArrays.copy(keyBytes);
    }
}
