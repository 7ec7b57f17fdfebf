/*
 * Looks up a ModelEventLogger for each library name in one class-wide BoundedCache that is created
 * lazily. A null name raises an IllegalStateException naming the missing property.
 */
package app.parcel;

import app.keyio.BoundedCache;

public abstract class LibraryEventLoggerCache {

    public static BoundedCache cache;

    public static synchronized ModelEventLogger forLibrary(String libName) {
        // Bit 1 marks enableFirelog as set, bit 2 marks firelogEventType as set
        byte presentFlags = (byte) ((byte) (0 | 1) | 2);
        // presentFlags is always 3, so only a null libName reaches the error path.
        if (presentFlags == 3 && libName != null) {
            LoggerCacheKey key = new LoggerCacheKey(libName, 1);
            ModelEventLogger logger;
            synchronized (LibraryEventLoggerCache.class) {
                // The cache is created on the first call. The method's own lock on this class
                // already guards this check.
                if (cache == null) {
                    cache = new BoundedCache(1);
                }
                logger = (ModelEventLogger) cache.get(key);
            }
            return logger;
        }
        StringBuilder builder = new StringBuilder();
        if (libName == null) {
            builder.append(" libraryName");
        }
        if ((presentFlags & 1) == 0) {
            builder.append(" enableFirelog");
        }
        if ((presentFlags & 2) == 0) {
            builder.append(" firelogEventType");
        }
        // For a null libName the message reads "Missing required properties: libraryName".
        throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
    }
}
