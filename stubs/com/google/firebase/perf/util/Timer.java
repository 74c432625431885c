// Stand-in for firebase-perf's Timer (firebase-perf is not served): the time at which it was made, in microseconds.
package com.google.firebase.perf.util;

public final class Timer {
    private final long wallClockMicros = System.currentTimeMillis() * 1000L;

    public long getCurrentTimestampMicros() {
        return wallClockMicros;
    }
}
