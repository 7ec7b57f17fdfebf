/*
 * Maps a size to the result of one of two ExternalEmbedder calls chosen by mode: mode 0 uses
 * c(size), and every other mode uses b(size).
 */
package app.embed;

import java.util.function.IntFunction;

import org.apache.tika.embedder.ExternalEmbedder;

public final class EmbedderArrayFunction implements IntFunction {
    public final int mode;

    public EmbedderArrayFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(int size) {
        return switch (mode) {
            case 0 -> ExternalEmbedder.c(size);
            default -> ExternalEmbedder.b(size);
        };
    }
}
