/*
 * AVI chunk holding a stream name string, kept exactly as passed to the constructor.
 */
package app.typed;

public final class StreamNameChunk implements AviChunk {
    public final String name;

    public StreamNameChunk(String name) {
        this.name = name;
    }

    @Override
    public final int getType() {
        // "strn" as a little-endian FourCC
        return 1852994675;
    }
}
