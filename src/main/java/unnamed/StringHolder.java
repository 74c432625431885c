/*
 * Immutable wrapper for one string, with a static accessor taking the holder.
 */
package unnamed;

public final class StringHolder {
    public final String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public static String getText(StringHolder stringHolder) {
        return stringHolder.text;
    }
}
