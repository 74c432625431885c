/*
 * Holds one shared boxed Boolean set to false.
 */
package unnamed;

public final class BooleanConstants {

    public static final Boolean FALSE_VALUE = false;
}
