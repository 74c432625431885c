/*
 * Supplies a long timestamp on request. The clock and unit are left to implementations.
 */
package unnamed;

public interface TimestampSource {
    long getTimestamp();
}
