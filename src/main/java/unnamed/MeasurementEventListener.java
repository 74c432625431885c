package unnamed;

import android.os.Bundle;

/** The listener that {@code MeasurementEventRegistry} registers with measurement's SDK; it forwards nothing here. */
public final class MeasurementEventListener implements MeasurementSdk.EventListener {
    public final MeasurementEventRegistry registry;

    public MeasurementEventListener(MeasurementEventRegistry registry) { this.registry = registry; }

    public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {}
}
