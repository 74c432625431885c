/*
 * Forwards measurement events that have a non-null source and an allowed name to the registered
 * listener as message code 3, in a bundle holding the name, timestamp and the original params
 * bundle.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsEventForwarder implements MeasurementSdk.EventListener {
    public final EventRegistration registration;

    public AnalyticsEventForwarder(EventRegistration registration) {
        this.registration = registration;
    }

    @Override // unnamed.MeasurementSdk.EventListener
    public final void onEvent(String source, String name, Bundle params, long timestampInMillis) {
        if (source != null && EventNames.isAllowed(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putLong("timestampInMillis", timestampInMillis);
            bundle.putBundle("params", params);
            EventRegistration.getListener(this.registration).onMessage(3, bundle);
        }
    }
}
