/*
 * Immutable pair of an int code and a string message, which TimedIdNamePair extends with more
 * fields.
 */
package unnamed;

public class IntStringPair {
    public final int code;
    public final String message;

    public IntStringPair(int i, String str) {
        this.code = i;
        this.message = str;
    }
}
