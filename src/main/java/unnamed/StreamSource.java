/*
 * A named source that opens an InputStream and reports its StreamCatalog.Source.Type.
 */
package unnamed;

import java.io.InputStream;

public interface StreamSource {
   String getName();

   InputStream openStream();

   StreamCatalog.Source.Type getType();
}
