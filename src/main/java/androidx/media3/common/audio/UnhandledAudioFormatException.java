/*
 * Checked exception whose message is the given text, a space, then the format's string form.
 */
package androidx.media3.common.audio;

public final class UnhandledAudioFormatException extends Exception {
    public UnhandledAudioFormatException(AudioFormat format) {
        this("Unhandled input format:", format);
    }

    public UnhandledAudioFormatException(String message, AudioFormat format) {
        super(message + " " + format);
    }
}
