package crypto.keys;

public final class SlhDsaParameters {
    /**
     * In every name, 128, 192 and 256 go with a keySize of 16, 24 and 32, and the Mode digit is
     * the mode passed in.
     */
    public static final SlhDsaParameters slhDsa128Mode0A = new SlhDsaParameters(new SlhDsaEngineProvider(16, 0));
    /**
     * Constants A to D with the same size and mode are built from identical arguments, but each
     * holds its own provider instance.
     */
    public static final SlhDsaParameters slhDsa128Mode0B = new SlhDsaParameters(new SlhDsaEngineProvider(16, 0));
    public static final SlhDsaParameters slhDsa192Mode0A = new SlhDsaParameters(new SlhDsaEngineProvider(24, 0));
    public static final SlhDsaParameters slhDsa192Mode0B = new SlhDsaParameters(new SlhDsaEngineProvider(24, 0));
    public static final SlhDsaParameters slhDsa256Mode0A = new SlhDsaParameters(new SlhDsaEngineProvider(32, 0));
    public static final SlhDsaParameters slhDsa256Mode0B = new SlhDsaParameters(new SlhDsaEngineProvider(32, 0));



    /**
     * The mode 1 set mirrors the mode 0 set above with the same sizes.
     */
    public static final SlhDsaParameters slhDsa128Mode1A = new SlhDsaParameters(new SlhDsaEngineProvider(16, 1));
    public static final SlhDsaParameters slhDsa128Mode1B = new SlhDsaParameters(new SlhDsaEngineProvider(16, 1));
    public static final SlhDsaParameters slhDsa192Mode1A = new SlhDsaParameters(new SlhDsaEngineProvider(24, 1));
    public static final SlhDsaParameters slhDsa192Mode1B = new SlhDsaParameters(new SlhDsaEngineProvider(24, 1));
    public static final SlhDsaParameters slhDsa256Mode1A = new SlhDsaParameters(new SlhDsaEngineProvider(32, 1));
    public static final SlhDsaParameters slhDsa256Mode1B = new SlhDsaParameters(new SlhDsaEngineProvider(32, 1));



    /**
     * The C and D constants repeat the A and B arguments exactly.
     */
    public static final SlhDsaParameters slhDsa128Mode0C = new SlhDsaParameters(new SlhDsaEngineProvider(16, 0));
    public static final SlhDsaParameters slhDsa128Mode0D = new SlhDsaParameters(new SlhDsaEngineProvider(16, 0));
    public static final SlhDsaParameters slhDsa192Mode0C = new SlhDsaParameters(new SlhDsaEngineProvider(24, 0));
    public static final SlhDsaParameters slhDsa192Mode0D = new SlhDsaParameters(new SlhDsaEngineProvider(24, 0));
    public static final SlhDsaParameters slhDsa256Mode0C = new SlhDsaParameters(new SlhDsaEngineProvider(32, 0));
    public static final SlhDsaParameters slhDsa256Mode0D = new SlhDsaParameters(new SlhDsaEngineProvider(32, 0));



    public static final SlhDsaParameters slhDsa128Mode1C = new SlhDsaParameters(new SlhDsaEngineProvider(16, 1));
    public static final SlhDsaParameters slhDsa128Mode1D = new SlhDsaParameters(new SlhDsaEngineProvider(16, 1));
    public static final SlhDsaParameters slhDsa192Mode1C = new SlhDsaParameters(new SlhDsaEngineProvider(24, 1));
    public static final SlhDsaParameters slhDsa192Mode1D = new SlhDsaParameters(new SlhDsaEngineProvider(24, 1));
    public static final SlhDsaParameters slhDsa256Mode1C = new SlhDsaParameters(new SlhDsaEngineProvider(32, 1));
    public static final SlhDsaParameters slhDsa256Mode1D = new SlhDsaParameters(new SlhDsaEngineProvider(32, 1));

    /**
     * Fixed at construction. Nothing here copies it, so callers share the provider object.
     */
    public final SlhDsaEngineProvider engineProvider;

    public SlhDsaParameters(SlhDsaEngineProvider engineProvider) {
        this.engineProvider = engineProvider;
    }
}
