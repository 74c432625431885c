/*
 * Runnable that flushes the service's processor and then passes it one event, either queueing it
 * or processing it depending on a check on the event.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzac;

public final class ServiceTaskRunnable implements Runnable {
    public final AppMeasurementService service;
    public final zzac event;

    public ServiceTaskRunnable(AppMeasurementService service, zzac event) {
        this.service = service;
        this.event = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppMeasurementService.getProcessor(this.service).flush();
        // When event.c.P1() returns null the event goes to queueEvent; otherwise it goes to
        // processEvent.
        if (event.c.P1() == null) {
            AppMeasurementService.getProcessor(this.service).queueEvent(this.event);
        } else {
            AppMeasurementService.getProcessor(this.service).processEvent(this.event);
        }
    }
}
