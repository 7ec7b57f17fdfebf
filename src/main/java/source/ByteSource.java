/*
 * Base for byte providers that either wrap a required origin or have none, with kind recording
 * which.
 */
package source;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public abstract class ByteSource {
    public final int kind;
    public Object origin;
    
    public ByteSource() {
        // With no origin, kind is 1, origin stays null and toString falls back to the Object form.
        this.kind = 1;
    }
    
    public ByteSource(Object origin) {
        this.kind = 0;
        // A null origin throws NullPointerException with the message "origin".
        this.origin = Objects.requireNonNull(origin, "origin");
    }
    
    public abstract byte[] readBytes()
    throws IOException;
    public abstract InputStream openStream();

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return this.getClass().getSimpleName()+"["+origin.toString()+"]";
                
            default:
                return super.toString();
        }
    }
}
