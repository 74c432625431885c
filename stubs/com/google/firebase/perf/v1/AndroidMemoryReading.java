// Stand-in for firebase-perf's AndroidMemoryReading proto (firebase-perf is not served): its two fields and the builder
// members that MemoryGaugeCollector here calls.
package com.google.firebase.perf.v1;

public final class AndroidMemoryReading {
    public long clientTimeUs;
    public int usedAppJavaHeapMemoryKb;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AndroidMemoryReading reading = new AndroidMemoryReading();

        public Builder setClientTimeUs(long value) {
            reading.clientTimeUs = value;
            return this;
        }

        public Builder setUsedAppJavaHeapMemoryKb(int value) {
            reading.usedAppJavaHeapMemoryKb = value;
            return this;
        }

        public AndroidMemoryReading build() {
            return reading;
        }
    }
}
