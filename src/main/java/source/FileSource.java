/*
 * Base for origin-less sources that build their SourceReader in the constructor, before subclass
 * fields are set; the buffer size defaults to 8192.
 */
package source;

import paths.PathUtils;

import java.nio.charset.Charset;
import java.nio.file.OpenOption;

public abstract class FileSource
extends ByteSource {
    public static final OpenOption[] OPEN_OPTIONS = PathUtils.DEFAULT_OPEN_OPTIONS;
    public int bufferSize = 8192;
    
    public final SourceReader reader;
    
    public FileSource() {
        Charset.defaultCharset();
        Charset.defaultCharset();
        reader = new SourceReader(this);
    }
}
