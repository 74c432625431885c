/*
 * Exposes one shared ConstantIterator and one shared ConstantIterable. Each is created once when
 * the class initializes, and its getter returns it unchanged.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorHolder {
    public static final Iterator iteratorInstance = new ConstantIterator();
    public static final Iterable iterableInstance = new ConstantIterable();

    public static Iterable getIterable() {
        return iterableInstance;
    }

    public static Iterator getIterator() {
        return iteratorInstance;
    }
}
