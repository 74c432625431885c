// Stand-in for firebase-perf's Timer (firebase-perf is not served): the time at which it was made, in microseconds, and
// the time since then under the R8 name that MetricsInputStream here calls (c: getDurationMicros).
package com.google.firebase.perf.util;

public final class Timer {
    private final long wallClockMicros = System.currentTimeMillis() * 1000L;
    private final long startNanos = System.nanoTime();

    public long getCurrentTimestampMicros() {
        return wallClockMicros;
    }

    public long c() {
        return (System.nanoTime() - startNanos) / 1000L;
    }
}
