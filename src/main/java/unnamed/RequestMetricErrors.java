package unnamed;

/** firebase-perf's note of a failed network request on its metric (NetworkRequestMetricBuilderUtil.logError); it notes nothing here. */
public final class RequestMetricErrors {
    public static void logError(RequestMetricBuilder metric) {}
}
