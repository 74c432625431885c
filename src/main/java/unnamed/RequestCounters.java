/*
 * Two atomic counters that can be updated from any thread. The pending count only increases; the
 * failure count increases per recordFailure and drops to 0 on resetFailures.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestCounters {
    public final AtomicInteger pendingCount;
    public final AtomicInteger failureCount;

    public RequestCounters() {
        this.pendingCount = new AtomicInteger();
        this.failureCount = new AtomicInteger();
    }

    public void recordFailure() {
        failureCount.getAndIncrement();
    }

    public void recordPending() {
        pendingCount.getAndIncrement();
    }

    public void resetFailures() {
        failureCount.set(0);
    }
}
