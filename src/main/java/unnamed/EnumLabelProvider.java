/*
 * Maps enum values to labels, falling back to a given default, and reports a name.
 */
package unnamed;

public interface EnumLabelProvider<E extends Enum<?>> {
    String getLabel(E value, String defaultValue);

    String getName();
}
