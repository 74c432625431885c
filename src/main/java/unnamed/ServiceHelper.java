package unnamed;

/** Measurement's keeper of the connection to its service (measurement is not served), as {@code ActionRunnable} drops and releases it. */
public final class ServiceHelper {
    public RemoteService connection;
    public boolean released;

    public static void setConnection(ServiceHelper helper, RemoteService connection) {
        helper.connection = connection;
    }

    public static void release(ServiceHelper helper) {
        helper.released = true;
    }
}
