/*
 * Process-wide list of KMS clients searched by URI. Lookup walks the copy-on-write list in order
 * and returns the first client whose doesSupport accepts the URI. It throws
 * GeneralSecurityException when none does, including when the list is empty.
 */
package crypto.keyset;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

import kms.KmsClient;

/**
 * Registry of KMS clients.
 */
public abstract class KmsClientRegistry {
    public static final CopyOnWriteArrayList<KmsClient> kmsClients = new CopyOnWriteArrayList<KmsClient>();
    /**
     * Returns the first registered client that supports {@code uri}.
     */
    public static KmsClient getKmsClient(String uri) throws GeneralSecurityException {
        for (final var client : kmsClients) {
            if (client.doesSupport(uri)) {
                return client;
            }
        }

        throw new GeneralSecurityException("No KMS client does support: " + uri);
    }
}
