package unnamed;

/** Measurement's connection to its service (measurement is not served), as {@code ActionRunnable} reads it: the helper it belongs to. */
public final class ServiceConnectionHolder {
    public ServiceHelper helper;
}
