package app.typed;

public final class StreamNameChunk implements AviChunk {
    public final String label;

    public StreamNameChunk(String label) {
        this.label = label;
    }

    @Override
    public final int typeTag() {
        // "strn" as a little-endian FourCC
        return 1852994675;
    }
}
