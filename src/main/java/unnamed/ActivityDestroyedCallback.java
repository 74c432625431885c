/*
 * Runs as a GuardedTask on the tracker's host. When executed, it looks up the host's measurement
 * service and passes it the wrapped activity together with the timestamp held by the task.
 */
package unnamed;

import android.app.Activity;

/**
 * Reports the destruction of an activity to the measurement service.
 */
public final class ActivityDestroyedCallback extends GuardedTask {
    public final LifecycleTracker tracker;
    public final Activity activity;

    public ActivityDestroyedCallback(final LifecycleTracker owner, final Activity activity) {
        super(owner.host, true);
        this.tracker = owner;
        this.activity = activity;
    }

	@Override 
    public final void execute() {
        ApiClientUtils.checkNotNull(MeasurementOwner.getService(this.tracker.host)).onActivityDestroyed(ObjectWrappers.wrap(this.activity), this.timestamp);
    }
}
