/*
 * Unchecked exception carrying a numeric failure code and an optional underlying exception that
 * getCause reports.
 */
package codec.hex;

public final class CodecException extends IllegalStateException {

    public CodecException(int code, String message, Exception cause) {
        // The cause is kept in this class's own field rather than passed to super, which is why
        // getCause is overridden to expose it.
        super(message);
        this.code = code;
        this.cause = cause;
    }

    /**
     * Leaves cause null; Hex.encodeHex assigns the public field right after construction so that
     * getCause reports it.
     */
    public CodecException(String message, int code) {
        super(message);
        this.code = code;
    }

    @Override
    public final Throwable getCause() {
        switch (code) {
            case 0:
                return cause;
            case 1:
                return cause;
            default:
                return cause;
        }
    }

    // 0 for decoding failures, 1 for encoding failures
    public final int code;
    public Exception cause;
}
