/*
 * Moves a Keyset between a reader or writer and its data form: reading parses whatever the reader
 * returns, and writing hands the keyset's data to the writer unchanged.
 */
package unnamed;

import java.io.CharConversionException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;

public final class KeysetSerializer {
   public static Keyset readKeyset(KeysetReader reader) throws CharConversionException, FileNotFoundException, GeneralSecurityException {
      return Keyset.fromData(reader.read());
   }

   public static void writeKeyset(Keyset keyset, KeysetWriter writer) throws IOException {
      writer.write(keyset.getData());
   }
}
