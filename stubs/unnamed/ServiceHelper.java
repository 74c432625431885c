package unnamed;

/** Measurement's keeper of the connection to its service (measurement is not served), as {@code ActionRunnable} drops and releases it and {@code UserPropertiesFetcher} calls through it. */
public final class ServiceHelper {
    public RemoteService connection;
    public boolean released;
    public MeasurementRuntime app;
    public long lastCallMillis;

    public static void setConnection(ServiceHelper helper, RemoteService connection) {
        helper.connection = connection;
    }

    public static void release(ServiceHelper helper) {
        helper.released = true;
    }

    public static RemoteService getService(ServiceHelper helper) {
        return helper.connection;
    }

    /** Records when the service last answered a call (measurement restarts its idle timer here). */
    public static void onServiceCalled(ServiceHelper helper) {
        helper.lastCallMillis = android.os.SystemClock.elapsedRealtime();
    }
}
