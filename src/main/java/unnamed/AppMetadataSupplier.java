package unnamed;

import java.util.concurrent.Callable;

/** Measurement's reader of an app's metadata for the script engine's internal.appMetadata; it reads none here. */
public final class AppMetadataSupplier implements Callable {
    public final MeasurementService service;
    public final String appId;

    public AppMetadataSupplier(MeasurementService service, String appId) {
        this.service = service;
        this.appId = appId;
    }

    public Object call() { return null; }
}
