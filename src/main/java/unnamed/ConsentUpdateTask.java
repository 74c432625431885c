/*
 * Runs on the worker thread to apply one package's consent setting from a request: it checks the
 * runtime is initialized, parses the new consent, stores it and, when it takes precedence over the
 * stored value, reports the change.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzq;

public final class ConsentUpdateTask implements Runnable {
    public final zzq request;
    public final ServiceClient service;

    public ConsentUpdateTask(ServiceClient service, zzq request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        ServiceClient.getRuntime(service).ensureInitialized();
        MeasurementRuntime runtime = ServiceClient.getRuntime(service);
        zzq request = this.request;
        runtime.getScheduler().checkOnWorkerThread();
        runtime.checkInitialized();
        ApiClientUtils.checkNotEmpty(request.a);
        ConsentStatus consent = ConsentStatus.parse(request.v);

        // Read before setConsent, so the comparison below sees the previous value.
        ConsentStatus storedConsent = runtime.getConsent(request.a);
        runtime.getLogger().verbose().log("Setting consent, package, consent", request.a, consent);

        runtime.setConsent(request.a, consent);

        if (consent.takesPrecedenceOver(storedConsent)) {
            runtime.onConsentChanged(request);
        }
    }
}
