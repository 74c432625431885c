/*
 * Immutable code and message from IntStringPair, with a retry count, a maximum number of retries
 * and a delay in milliseconds added.
 */
package unnamed;

public final class RetryableStatus extends IntStringPair {
    public final int retryCount;
    public final int maxRetries;
    public final long retryDelayMillis;

    public RetryableStatus(
            int code, String message, int retryCount, int maxRetries, long retryDelayMillis) {
        super(code, message);
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }
}
