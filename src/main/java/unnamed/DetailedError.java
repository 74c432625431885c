/*
 * Immutable error record that passes the code and description to IntStringPair and adds a second
 * code, a timestamp, a name and a detail string of its own.
 */
package unnamed;

public final class DetailedError extends IntStringPair {

    public final int code2;

    public final long timestamp;

    public final String name;

    public final String detail;

    public DetailedError(int code, String description,
            int code2, long timestamp, String name, String detail, long unused) {
        super(code, description);
        this.code2 = code2;
        this.timestamp = timestamp;
        this.name = name;
        this.detail = detail;
    }
}
