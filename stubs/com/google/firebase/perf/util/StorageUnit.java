// Stand-in for firebase-perf's StorageUnit (firebase-perf is not served): the units that its copies here convert.
package com.google.firebase.perf.util;

public enum StorageUnit {
    BYTES(1L),
    MEGABYTES(1024L * 1024L);

    private final long bytes;

    StorageUnit(long bytes) {
        this.bytes = bytes;
    }

    public long toKilobytes(long value) {
        return value * bytes / 1024L;
    }
}
