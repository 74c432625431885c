/*
 * Read-only proto view with has-checks and getters for a NetworkRequestMetric and for two other
 * metrics, typed i and f.
 */
package unnamed;

import com.google.firebase.perf.v1.NetworkRequestMetric;

public interface NetworkMetricHolder extends ProtoMessageView {

  boolean hasPrimaryMetric();

  boolean hasNetworkRequestMetric();

  com.google.firebase.perf.v1.i getPrimaryMetric();

  boolean hasSecondaryMetric();

  NetworkRequestMetric getNetworkRequestMetric();

  com.google.firebase.perf.v1.f getSecondaryMetric();
}
