/*
 * Key parameters whose public, non-final data array the constructor leaves null.
 */
package algparams;

import keyparams.KeyParameters;

public final class SecretBytes extends KeyParameters {
    public byte[] data;

    public SecretBytes(Object state, boolean owned) {
        super(state, owned);
    }
}
