/*
 * Defers creation of a function named internal.appMetadata: each call() wraps the stored service
 * and app id in a new AppMetadataSupplier inside a NamedFunction.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    public final MeasurementService service;
    public final String appId;

    public AppMetadataCallable(MeasurementService service, String appId) {
        this.service = service;
        this.appId = appId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MeasurementService service = this.service;
        String appId = this.appId;
        return new NamedFunction("internal.appMetadata", new AppMetadataSupplier(service, appId));
    }
}
