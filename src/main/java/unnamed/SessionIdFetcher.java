/*
 * Looks up the stored session id on a background run and hands it to a callback. No id is produced
 * when the session-id flag is off, analytics-storage consent is not granted, the session has timed
 * out, or the stored id is 0; otherwise the id is delivered as a long. Without an id the callback
 * gets a null bundle, and a RemoteException from that call is logged.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzah;

public final class SessionIdFetcher implements Runnable {
    public final MeasurementService measurementService;

    public final MeasurementCallback callback;

    public SessionIdFetcher(MeasurementService measurementService, MeasurementCallback callback) {
        this.measurementService = measurementService;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MeasurementFrontend frontend = this.measurementService.host.getFrontend();
        Long sessionId = null;
        SessionFeatureFlags.check();
        if (!frontend.host.getConfig().isEnabled(null, MeasurementFlags.SESSION_ID_ENABLED)) {
            frontend.host.getLogger().verbose().log("getSessionId has been disabled.");
        } else if (!frontend.host.getStore().getConsent().isGranted(zzah.ANALYTICS_STORAGE)) {
            frontend.host.getLogger().verbose().log("Analytics storage consent denied; will not get session id");
        } else if (frontend.host.getStore().isSessionTimedOut(frontend.host.getClock().currentTimeMillis()) || frontend.host.getStore().sessionIdPref.get() == 0) {
            // session timed out or no session id stored
        } else {
            sessionId = frontend.host.getStore().sessionIdPref.get();
        }
        if (sessionId != null) {
            this.measurementService.host.getUtils().deliverLong(this.callback, sessionId);
            return;
        }
        // The callback receives null when no session id was found.
        try {
            this.callback.sendBundle(null);
        } catch (RemoteException e) {
            this.measurementService.host.getLogger().error().logWithValue("getSessionId failed with exception", e);
        }
    }
}
