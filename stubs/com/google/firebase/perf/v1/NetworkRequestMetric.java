// Stand-in for firebase-perf's NetworkRequestMetric (firebase-perf is not served): a proto message as NetworkMetricHolder here
// names it; no member is called.
package com.google.firebase.perf.v1;

public final class NetworkRequestMetric {
}
