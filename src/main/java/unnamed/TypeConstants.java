/*
 * Holds a two-element default array: TypeHolder2.primary, then TypeHolder2.secondary.
 */
package unnamed;

public final class TypeConstants {
    public static final Bytes25Wrapper[] DEFAULT_TYPES = new Bytes25Wrapper[]{TypeHolder2.primary, TypeHolder2.secondary};
}
