/*
 * Runnable base that runs execute only while its MeasurementOwner is not disabled; when it is
 * disabled, or when execute throws an Exception, onSkipped runs instead, the exception first being
 * reported with suppressErrors.
 */
package unnamed;

public abstract class GuardedTask implements Runnable {
    public final long startMillis;
    public final long endMillis;
    public final boolean suppressErrors;
    public final MeasurementOwner owner;

    public GuardedTask(MeasurementOwner owner, boolean suppressErrors) {
        this.owner = owner;
        // Both clock readings are taken at construction: startMillis is wall time and endMillis is
        // elapsed realtime.
        this.startMillis = owner.clock.currentTimeMillis();
        this.endMillis = owner.clock.elapsedRealtime();
        this.suppressErrors = suppressErrors;
    }

    public abstract void execute();

    public void onSkipped() {
    }

    @Override
    public final void run() {
        if (MeasurementOwner.isDisabled(this.owner)) {
            onSkipped();
            return;
        }
        try {
            execute();
        } catch (Exception e) {
            MeasurementOwner.reportError(this.owner, e, false, this.suppressErrors);
            onSkipped();
        }
    }
}
