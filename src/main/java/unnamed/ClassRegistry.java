/*
 * Lookup that tells whether a class is supported and returns its TypeHandler.
 */
package unnamed;

public interface ClassRegistry {

    TypeHandler getHandler(Class<?> cls);

    boolean canHandle(Class<?> cls);
}
