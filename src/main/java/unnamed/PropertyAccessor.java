/*
 * Reads and writes one named float property on objects of type T; subclasses supply both.
 */
package unnamed;

public abstract class PropertyAccessor<T> {

    public final String name;

    public PropertyAccessor(String name) {
        this.name = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
