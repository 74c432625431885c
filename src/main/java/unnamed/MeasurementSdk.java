package unnamed;

import android.os.Bundle;

/** Measurement's SDK (AppMeasurementSdk): its event listener, as the analytics connector copies implement it. */
public final class MeasurementSdk {
    public interface EventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
