package crypto.keyset;

import proto.KeyInfoMessage;
import proto.KeyMessage;
import proto.KeysetInfoMessage;
import proto.KeysetMessage;

import java.nio.charset.Charset;

/**
 * Converts a {@link KeysetMessage} into a {@link KeysetInfoMessage}.
 */
public abstract class KeysetProtoConverter {
    public static final int KEYSET_VERSION = 0;

    static {
        Charset.forName("UTF-8");
    }

    /**
     * Returns the info message for {@code keyset}: the primary key id and, for every key, its
     * type URL, status, output prefix type and id.
     */
    public static KeysetInfoMessage toKeysetProto(KeysetMessage keyset) {
        // Each setter below follows an e() call on the same builder; keep that pairing when adding
        // fields.
        final var keysetProto = KeysetInfoMessage.newBuilder();
        final var primaryKeyId = keyset.getPrimaryKeyId();
        keysetProto.e();
        KeysetInfoMessage.setPrimaryKeyId((KeysetInfoMessage) keysetProto.N, primaryKeyId);
        // Keys keep the order of getKeyList(). An empty list gives an info message holding only
        // the primary key id.
        for (final var entry : (Iterable<KeyMessage>) keyset.getKeyList()) {
            final var keyProto = KeyInfoMessage.newBuilder();
            final var typeUrl = entry.getKeyData().getTypeUrl();
            keyProto.e();
            KeyInfoMessage.setTypeUrl((KeyInfoMessage) keyProto.N, typeUrl);
            final var status = entry.getStatus();
            keyProto.e();
            KeyInfoMessage.setStatus((KeyInfoMessage) keyProto.N, status);
            final var outputPrefixType = entry.getOutputPrefixType();
            keyProto.e();
            KeyInfoMessage.setOutputPrefixType((KeyInfoMessage) keyProto.N, outputPrefixType);
            final var keyId = entry.getKeyId();
            keyProto.e();
            KeyInfoMessage.setKeyId((KeyInfoMessage) keyProto.N, keyId);
            // Each key's info is built in full before it is added to the keyset info.
            final var keyInfo = (KeyInfoMessage) keyProto.b();
            keysetProto.e();
            KeysetInfoMessage.addKeyInfo((KeysetInfoMessage) keysetProto.N, keyInfo);
        }
        return (KeysetInfoMessage) keysetProto.b();
    }
}
