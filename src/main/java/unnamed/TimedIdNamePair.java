/*
 * Extends the code and message pair with a priority, a long timestamp and a label, all of them
 * final.
 */
package unnamed;

public final class TimedIdNamePair extends IntStringPair {
    public final String label;
    public final int priority;
    public final long timestamp;

    /**
     * The arguments are, in order: code, message, priority, timestamp and label.
     */
    public TimedIdNamePair(int i, String str, int i2, long j, String str2) {
        super(i, str);
        this.priority = i2;
        this.timestamp = j;
        this.label = str2;
    }
}
