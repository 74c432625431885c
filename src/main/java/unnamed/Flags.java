/*
 * Reports a feature switch that is always off.
 */
package unnamed;

public class Flags {
    public static boolean isEnabled() {
        return false;
    }
}
