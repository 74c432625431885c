package unnamed;

/** firebase-perf's builder of a network request metric (NetworkRequestMetricBuilder), with the members that {@code MetricsInputStream} calls. */
public final class RequestMetricBuilder {
    public long firstByteTime = -1L, completionTime = -1L, bytesRead = -1L;

    public long getFirstByteTime() { return firstByteTime; }

    public RequestMetricBuilder setFirstByteTime(long time) { firstByteTime = time; return this; }

    public RequestMetricBuilder setCompletionTime(long time) { completionTime = time; return this; }

    public RequestMetricBuilder setBytesRead(long count) { bytesRead = count; return this; }

    public RequestMetricBuilder build() { return this; }
}
