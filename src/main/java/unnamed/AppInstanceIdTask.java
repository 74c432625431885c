/*
 * Guarded task that asks the measurement owner's service for its cached app instance id and hands
 * the answer to the given callback. It is built with the owner and passes true to the GuardedTask
 * base.
 */
package unnamed;

public final class AppInstanceIdTask extends GuardedTask {
    public final MeasurementOwner measurementOwner;
    public final TaskCallback callback;

    public AppInstanceIdTask(MeasurementOwner measurementOwner, TaskCallback callback) {
        super(measurementOwner, true);
        this.measurementOwner = measurementOwner;
        this.callback = callback;
    }

    @Override // unnamed.GuardedTask
    public final void execute() {
        ApiClientUtils.checkNotNull(MeasurementOwner.getService(this.measurementOwner)).getCachedAppInstanceId(this.callback);
    }

    @Override // unnamed.GuardedTask
    public final void onSkipped() {
        // A skipped task still answers the callback, with a null result, so the callback gets a
        // reply either way.
        this.callback.onResult(null);
    }
}
