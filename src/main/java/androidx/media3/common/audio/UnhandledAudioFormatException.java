package androidx.media3.common.audio;

public final class UnhandledAudioFormatException extends Exception {
    public UnhandledAudioFormatException(l format) {
        this("Unhandled input format:", format);
    }

    public UnhandledAudioFormatException(String message, l format) {
        // Message is the text, one space, then the format's string form.
        super(message + " " + format);
    }
}
