package app.typed;

import app.session.SessionConfig;

public final class StreamFormatChunk implements AviChunk {
    public final SessionConfig source;

    public StreamFormatChunk(SessionConfig source) {
        this.source = source;
    }

    @Override
    public final int typeTag() {
        // "strf" as a little-endian FourCC
        return 1718776947;
    }
}
