/*
 * AVI chunk that wraps a SessionConfig as its stream format; it keeps the reference as given and
 * does no encoding.
 */
package app.typed;

import app.session.SessionConfig;

public final class StreamFormatChunk implements AviChunk {
    public final SessionConfig format;

    public StreamFormatChunk(SessionConfig format) {
        this.format = format;
    }

    @Override
    public final int getType() {
        // "strf" as a little-endian FourCC
        return 1718776947;
    }
}
