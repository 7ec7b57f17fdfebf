/*
 * Builds an info message from a keyset message by copying the primary key id and, for each key,
 * only the type URL of its key data plus its status, output prefix type and key id. Every setter
 * call is preceded by e() on the same builder, and that pairing repeats for each field.
 */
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
    public static KeysetInfoMessage getKeysetInfo(KeysetMessage keyset) {
        final var infoBuilder = KeysetInfoMessage.newBuilder();
        final var primaryKeyId = keyset.getPrimaryKeyId();
        infoBuilder.e();
        KeysetInfoMessage.setPrimaryKeyId((KeysetInfoMessage) infoBuilder.N, primaryKeyId);
        // Keys are added in list order, so the info entries line up with the keyset's keys index
        // for index; an empty key list yields info holding only the primary id.
        for (final var entry : (Iterable<KeyMessage>) keyset.getKeyList()) {
            // A fresh builder per key keeps one key's fields from carrying over into the next
            // entry.
            final var keyInfoBuilder = KeyInfoMessage.newBuilder();
            final var typeUrl = entry.getKeyData().getTypeUrl();
            keyInfoBuilder.e();
            KeyInfoMessage.setTypeUrl((KeyInfoMessage) keyInfoBuilder.N, typeUrl);
            final var status = entry.getStatus();
            keyInfoBuilder.e();
            KeyInfoMessage.setStatus((KeyInfoMessage) keyInfoBuilder.N, status);
            final var outputPrefixType = entry.getOutputPrefixType();
            keyInfoBuilder.e();
            KeyInfoMessage.setOutputPrefixType((KeyInfoMessage) keyInfoBuilder.N, outputPrefixType);
            final var keyId = entry.getKeyId();
            keyInfoBuilder.e();
            KeyInfoMessage.setKeyId((KeyInfoMessage) keyInfoBuilder.N, keyId);
            final var keyInfo = (KeyInfoMessage) keyInfoBuilder.b();
            infoBuilder.e();
            KeysetInfoMessage.addKeyInfo((KeysetInfoMessage) infoBuilder.N, keyInfo);
        }
        return (KeysetInfoMessage) infoBuilder.b();
    }
}
