package unnamed;

import android.content.Context;

/**
 * The service located for a context and its config, built for a check to read (what InvertedCheck calls).
 */
public final class ServiceLocator {
    public final Context context;
    public final ServiceConfig config;

    public ServiceLocator(Context context, ServiceConfig config) {
        this.context = context;
        this.config = config;
    }

    public static ServiceLocator locate(Context context, ServiceConfig config) {
        return new ServiceLocator(context, config);
    }

    public ServiceLocator build() {
        return this;
    }
}
