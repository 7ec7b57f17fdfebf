package crypto.keys;

public final class AesSpec {
    public static final AesSpec aes128Mode0A = new AesSpec(new AesAlgorithm(16, 0));
    public static final AesSpec aes128Mode0B = new AesSpec(new AesAlgorithm(16, 0));
    public static final AesSpec aes192Mode0A = new AesSpec(new AesAlgorithm(24, 0));
    public static final AesSpec aes192Mode0B = new AesSpec(new AesAlgorithm(24, 0));
    public static final AesSpec aes256Mode0A = new AesSpec(new AesAlgorithm(32, 0));
    public static final AesSpec aes256Mode0B = new AesSpec(new AesAlgorithm(32, 0));



    public static final AesSpec aes128Mode1A = new AesSpec(new AesAlgorithm(16, 1));
    public static final AesSpec aes128Mode1B = new AesSpec(new AesAlgorithm(16, 1));
    public static final AesSpec aes192Mode1A = new AesSpec(new AesAlgorithm(24, 1));
    public static final AesSpec aes192Mode1B = new AesSpec(new AesAlgorithm(24, 1));
    public static final AesSpec aes256Mode1A = new AesSpec(new AesAlgorithm(32, 1));
    public static final AesSpec aes256Mode1B = new AesSpec(new AesAlgorithm(32, 1));



    public static final AesSpec aes128Mode0C = new AesSpec(new AesAlgorithm(16, 0));
    public static final AesSpec aes128Mode0D = new AesSpec(new AesAlgorithm(16, 0));
    public static final AesSpec aes192Mode0C = new AesSpec(new AesAlgorithm(24, 0));
    public static final AesSpec aes192Mode0D = new AesSpec(new AesAlgorithm(24, 0));
    public static final AesSpec aes256Mode0C = new AesSpec(new AesAlgorithm(32, 0));
    public static final AesSpec aes256Mode0D = new AesSpec(new AesAlgorithm(32, 0));



    public static final AesSpec aes128Mode1C = new AesSpec(new AesAlgorithm(16, 1));
    public static final AesSpec aes128Mode1D = new AesSpec(new AesAlgorithm(16, 1));
    public static final AesSpec aes192Mode1C = new AesSpec(new AesAlgorithm(24, 1));
    public static final AesSpec aes192Mode1D = new AesSpec(new AesAlgorithm(24, 1));
    public static final AesSpec aes256Mode1C = new AesSpec(new AesAlgorithm(32, 1));
    public static final AesSpec aes256Mode1D = new AesSpec(new AesAlgorithm(32, 1));

    public final AesAlgorithm parameters;

    public AesSpec(AesAlgorithm parameters) {
        this.parameters = parameters;
    }
}
