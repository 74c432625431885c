// Stand-in for firebase-perf's i (firebase-perf is not served): an R8-named metric message as NetworkMetricHolder here
// names it; no member is called.
package com.google.firebase.perf.v1;

public final class i {
}
