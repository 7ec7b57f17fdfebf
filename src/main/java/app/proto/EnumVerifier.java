package app.proto;

/**
 * Three shared instances with no state, told apart only by identity.
 */
public final class EnumVerifier {
  public static final EnumVerifier apiVerifier = new EnumVerifier();

  public static final EnumVerifier usageVerifier = new EnumVerifier();

  public static final EnumVerifier cacheWritingBehaviorVerifier = new EnumVerifier();
}
