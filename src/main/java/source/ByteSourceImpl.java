/*
 * Serves bytes from an origin that mode marks as a byte array (0) or an input stream (any other
 * value); a mismatched origin type throws ClassCastException.
 */
package source;

import streams.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteSourceImpl
extends ByteSource {
    public final int mode;
    
    public ByteSourceImpl(Object origin, int mode) {
        super(origin);
        this.mode = mode;
    }

    @Override
    public final byte[] readBytes() 
    throws IOException {
        switch (mode) {
            case 0:
                // Returns the stored array itself, so changes to it show in later reads.
                return (byte[])origin;
                
            default:
                return StreamUtils.toByteArray((InputStream)origin);
        }
    }

    @Override
    public final InputStream openStream() {
        switch (mode) {
            case 0:
                return new ByteArrayInputStream((byte[])origin);
                
            default:
                // Returns the same stream on every call, so reads continue where earlier ones
                // stopped.
                return (InputStream)origin;
        }
    }
}
