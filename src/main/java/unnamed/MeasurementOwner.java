package unnamed;

import android.util.Log;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

/**
 * The measurement SDK's API owner (play-services-measurement-api, not served) as its tasks here
 * ({@link GuardedTask}...) use it: a clock, a disabled flag, the measurement service and the error report.
 */
public class MeasurementOwner {
    public final Clock clock = DefaultClock.getInstance();
    public boolean disabled;
    public Service service;

    /** The measurement service's calls that the tasks make. */
    public interface Service {
        void beginAdUnitExposure(String adUnitId, long elapsedRealtime);

        void setDataCollectionEnabled(boolean enabled);
    }

    public static boolean isDisabled(MeasurementOwner owner) {
        return owner.disabled;
    }

    public static Service getService(MeasurementOwner owner) {
        return owner.service;
    }

    public static void reportError(MeasurementOwner owner, Exception e, boolean disable, boolean suppress) {
        owner.disabled |= disable;
        Log.w("FA", "Error with data collection. Data lost.", e);
    }
}
