/*
 * Creates a java.util.logging Logger named after a given class only when first requested, then
 * caches it. Uses double-checked locking: a volatile field for the fast path and a private
 * LockObject for the slow path.
 */
package app.parcel;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String loggerName;
    public final LockObject lock;
    public volatile Logger logger;

    public LazyLogger(Class clazz) {
        this.lock = new LockObject();
        this.loggerName = clazz.getName();
    }

    public final Logger getLogger() {
        // Read the volatile field once into a local so the null check and the return see the same
        // value.
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            // Checked again under the lock, since another thread may have created the logger
            // between the first check and entering this block.
            Logger current = this.logger;
            if (current != null) {
                return current;
            }
            String loggerName = this.loggerName;
            Logger created = Logger.getLogger(loggerName);
            this.logger = created;
            return created;
        }
    }
}
