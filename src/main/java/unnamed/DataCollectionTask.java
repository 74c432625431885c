/*
 * Guarded task that, when executed, passes its fixed enabled flag to setDataCollectionEnabled on
 * the measurement owner's service.
 */
package unnamed;

public final class DataCollectionTask extends GuardedTask {
    public final boolean enabled;
    public final MeasurementOwner owner;

    public DataCollectionTask(MeasurementOwner owner, boolean enabled) {
        super(owner, true);
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override // unnamed.GuardedTask
    public final void execute() {
        ApiClientUtils.checkNotNull(MeasurementOwner.getService(this.owner)).setDataCollectionEnabled(this.enabled);
    }
}
