// Stand-in for the phone's hardware key store, Android's "AndroidKeyStore" provider (no such device here).
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.security.auth.x500.X500Principal;

/**
 * The "AndroidKeyStore" provider: EC signing key pairs with a certificate chain (leaf signed by a
 * per-process attestation root), AES keys, and their KeyInfo. Keys live in this process and report
 * as inside secure hardware (trusted environment, or StrongBox when the spec asks for it).
 */
public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
    private static final X500Principal ROOT_NAME = new X500Principal("CN=AndroidKeyStore stand-in attestation root");
    private static KeyPair root;
    private static Certificate rootCertificate;

    /** Registers the provider, as Android does at process start (in place of one from another class loader). */
    public static synchronized void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed != null && installed.getClass() == AndroidKeyStoreStandIn.class) return;
        if (installed != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "Stand-in for Android's hardware-backed key store");
        // Only EC and AES key services are registered. Android's provider also makes RSA and HMAC
        // keys and supplies its own Signature, Cipher and Mac.
        service("KeyStore", NAME, StoreSpi.class, StoreSpi::new);
        service("KeyPairGenerator", KeyProperties.KEY_ALGORITHM_EC, EcGenerator.class, EcGenerator::new);
        service("KeyGenerator", KeyProperties.KEY_ALGORITHM_AES, AesGenerator.class, AesGenerator::new);
        service("KeyFactory", KeyProperties.KEY_ALGORITHM_EC, InfoFactory.class, InfoFactory::new);
        service("SecretKeyFactory", KeyProperties.KEY_ALGORITHM_AES, SecretInfoFactory.class, SecretInfoFactory::new);
    }

    private void service(String type, String algorithm, Class<?> spiClass, java.util.function.Supplier<Object> spi) {
        putService(new Service(this, type, algorithm, spiClass.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return spi.get();
            }
        });
    }

    private static final class Entry {
        final Key key;
        final Certificate[] chain;
        final KeyInfo info;
        final Date created = new Date();

        Entry(Key key, Certificate[] chain, KeyInfo info) {
            this.key = key;
            this.chain = chain;
            this.info = info;
        }
    }

    private static KeyInfo info(KeyGenParameterSpec spec, int keySize) {
        // The usage count is always unrestricted here; Android reports the limit set with
        // setMaxUsageCount.
        return new KeyInfo(spec.getKeystoreAlias(), true, KeyProperties.ORIGIN_GENERATED, keySize,
            spec.getKeyValidityStart(), spec.getKeyValidityForConsumptionEnd(), spec.getKeyValidityForOriginationEnd(),
            spec.getPurposes(), spec.getEncryptionPaddings(), spec.getSignaturePaddings(),
            spec.isDigestsSpecified() ? spec.getDigests() : new String[0], spec.getBlockModes(),
            spec.isUserAuthenticationRequired(), spec.getUserAuthenticationValidityDurationSeconds(),
            spec.getUserAuthenticationType(), true, spec.isUserAuthenticationValidWhileOnBody(),
            spec.isUnlockedDeviceRequired(), spec.isUserPresenceRequired(),
            spec.isInvalidatedByBiometricEnrollment(), spec.isUserConfirmationRequired(),
            spec.isStrongBoxBacked() ? KeyProperties.SECURITY_LEVEL_STRONGBOX : KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT,
            KeyProperties.UNRESTRICTED_USAGE_COUNT);
    }

    private static KeyInfo infoOf(Key key) throws InvalidKeySpecException {
        for (Entry entry : ENTRIES.values()) {
            if (entry.key == key) return entry.info;
        }
        throw new InvalidKeySpecException("not a key of this key store");
    }

    // ---- certificates (DER by hand: the JDK has no public certificate builder) ----

    private static synchronized Certificate[] chainFor(KeyGenParameterSpec spec, PublicKey publicKey) throws Exception {
        if (root == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            root = generator.generateKeyPair();
            Calendar notAfter = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            notAfter.add(Calendar.YEAR, 20);
            rootCertificate = certificate(ROOT_NAME, BigInteger.ONE, new Date(), notAfter.getTime(), root.getPublic());
        }
        // The leaf is always issued by the per-process root and carries no attestation data.
        // Android gives a single certificate unless an attestation challenge is set.
        Certificate leaf = certificate(spec.getCertificateSubject(), spec.getCertificateSerialNumber(),
            spec.getCertificateNotBefore(), spec.getCertificateNotAfter(), publicKey);
        return new Certificate[] {leaf, rootCertificate};
    }

    /** An X.509 v3 certificate for [publicKey], issued and signed (ECDSA with SHA-256) by the root. */
    private static Certificate certificate(X500Principal subject, BigInteger serial, Date notBefore, Date notAfter,
                                           PublicKey publicKey) throws Exception {
        byte[] algorithm = der(0x30, der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x04, 0x03, 0x02}));
        byte[] tbs = der(0x30,
            der(0xA0, der(0x02, new byte[] {2})),
            der(0x02, serial.toByteArray()),
            algorithm,
            ROOT_NAME.getEncoded(),
            der(0x30, time(notBefore), time(notAfter)),
            subject.getEncoded(),
            publicKey.getEncoded());
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(root.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] encoded = der(0x30, tbs, algorithm, der(0x03, bits));
        return CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(encoded));
    }

    /** UTCTime before 2050, GeneralizedTime from then on (RFC 5280). */
    private static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        boolean utc = calendar.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.writeBytes(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] bytes = BigInteger.valueOf(length).toByteArray();
            int start = bytes[0] == 0 ? 1 : 0;
            out.write(0x80 | (bytes.length - start));
            out.write(bytes, start, bytes.length - start);
        }
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    // ---- services ----

    private static KeyGenParameterSpec requireSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        return (KeyGenParameterSpec) params;
    }

    static final class StoreSpi extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.key;
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null || entry.chain == null ? null : entry.chain.clone();
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null || entry.chain == null ? null : entry.chain[0];
        }

        @Override public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Android's key store imports keys given with KeyProtection; this stub refuses every
            // import.
            throw new KeyStoreException("keys are only made inside the key store");
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are only made inside the key store");
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Android keeps trusted certificate entries; here none are kept, and
            // isCertificateEntry is always false.
            throw new KeyStoreException("certificate entries are not kept");
        }

        @Override public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override public int engineSize() {
            return ENTRIES.size();
        }

        @Override public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().chain != null && entry.getValue().chain[0].equals(cert)) return entry.getKey();
            }
            return null;
        }

        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store is not exported");
        }

        /**
         * A non-null stream is ignored here; Android's key store throws IllegalArgumentException
         * for one.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {
            // Nothing to read: the entries live in this process.
        }
    }

    static final class EcGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("KeyGenParameterSpec required");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = requireSpec(params);
        }

        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("not initialized");
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec();
                generator.initialize(curve != null ? curve : new ECGenParameterSpec("secp256r1"));
                KeyPair pair = generator.generateKeyPair();
                int size = ((ECKey) pair.getPublic()).getParams().getCurve().getField().getFieldSize();
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), chainFor(spec, pair.getPublic()), info(spec, size)));
                // This is an ordinary software key pair, so getEncoded gives the private key
                // bytes; Android Keystore private keys give null.
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("EC key generation failed", e);
            }
        }
    }

    static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = requireSpec(params);
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override protected SecretKey engineGenerateKey() {
            if (spec == null) throw new IllegalStateException("not initialized");
            try {
                // An unset size gives 256 here; Android's AES generator defaults to 128 bits.
                int size = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(size);
                SecretKey key = generator.generateKey();
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(key, null, info(spec, size)));
                return key;
            } catch (Exception e) {
                throw new IllegalStateException("AES key generation failed", e);
            }
        }
    }

    static final class InfoFactory extends java.security.KeyFactorySpi {
        @Override protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are only made inside the key store");
        }

        @Override protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are only made inside the key store");
        }

        @Override protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
            if (keySpec != KeyInfo.class) throw new InvalidKeySpecException("only KeyInfo");
            return keySpec.cast(infoOf(key));
        }

        @Override protected Key engineTranslateKey(Key key) throws java.security.InvalidKeyException {
            throw new java.security.InvalidKeyException("keys are only made inside the key store");
        }
    }

    static final class SecretInfoFactory extends SecretKeyFactorySpi {
        @Override protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are only made inside the key store");
        }

        @Override protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            if (keySpec != KeyInfo.class) throw new InvalidKeySpecException("only KeyInfo");
            return infoOf(key);
        }

        @Override protected SecretKey engineTranslateKey(SecretKey key) throws java.security.InvalidKeyException {
            throw new java.security.InvalidKeyException("keys are only made inside the key store");
        }
    }
}
