package app.typed;

import app.session.SessionConfig;

public final class SourceTypedValue implements TypedValue2 {
    public final SessionConfig source;

    public SourceTypedValue(SessionConfig source) {
        this.source = source;
    }

    @Override
    public final int typeTag() {
        // "strf" as a little-endian FourCC
        return 1718776947;
    }
}
