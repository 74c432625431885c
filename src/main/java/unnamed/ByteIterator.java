/*
 * Iterator over bytes that adds nextByte, which returns the next element as a primitive byte.
 */
package unnamed;

import java.util.Iterator;

public interface ByteIterator extends Iterator {
    byte nextByte();
}
