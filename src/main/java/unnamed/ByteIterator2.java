/*
 * Iterator that also exposes its next element as a primitive byte.
 */
package unnamed;

import java.util.Iterator;

public interface ByteIterator2 extends Iterator {
    byte nextByte();
}
