/*
 * Describes a rate as count events per duration of the given TimeUnit and converts it to events
 * per second.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class Rate {
    public long count;
    public long duration;
    public TimeUnit unit;

    public Rate(long count, long duration, TimeUnit unit) {
        this.count = count;
        this.duration = duration;
        this.unit = unit;
    }

    /**
     * Sub-second units scale count/duration by the units in a second, so 5 per 500 ms gives
     * 5/500*1000 = 10.0. Seconds and longer divide by the duration in whole seconds, so 60 per 2
     * MINUTES gives 60/120 = 0.5. Double division means a zero duration gives Infinity or NaN
     * rather than an exception.
     */
    public double getRatePerSecond() {
        switch (unit) {
            case NANOSECONDS:
                return (double) count / duration * TimeUnit.SECONDS.toNanos(1L);
            case MICROSECONDS:
                return (double) count / duration * TimeUnit.SECONDS.toMicros(1L);
            case MILLISECONDS:
                return (double) count / duration * TimeUnit.SECONDS.toMillis(1L);
            default:
                return (double) count / unit.toSeconds(duration);
        }
    }
}
