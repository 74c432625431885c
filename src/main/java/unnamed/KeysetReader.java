package unnamed;

import java.security.GeneralSecurityException;

/** Where {@link KeysetSerializer} reads a keyset's data from. */
public interface KeysetReader {
    Object read() throws GeneralSecurityException;
}
