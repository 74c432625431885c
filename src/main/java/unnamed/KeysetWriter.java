package unnamed;

import java.io.IOException;

/** Where {@link KeysetSerializer} writes a keyset's data to. */
public interface KeysetWriter {
    void write(Object data) throws IOException;
}
