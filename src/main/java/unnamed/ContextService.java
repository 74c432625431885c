package unnamed;

import android.content.Context;

/** The service that ProviderFactory builds from a context and its dependency provider. */
public final class ContextService {
    public final Context context;
    public final DependencyProvider dependencyProvider;

    public ContextService(Context context, DependencyProvider dependencyProvider) {
        this.context = context;
        this.dependencyProvider = dependencyProvider;
    }
}
