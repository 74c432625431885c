/*
 * Dagger factory for ContextService: each get call pulls a fresh value from both providers and
 * builds a new ContextService through newInstance, so nothing is cached here.
 */
package unnamed;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProviderFactory implements Factory<ContextService> {
    public final Provider<Context> contextProvider;
    public final Provider<DependencyProvider> dependencyProvider;

    public ProviderFactory(Provider<Context> contextProvider, Provider<DependencyProvider> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static ProviderFactory create(Provider<Context> contextProvider, Provider<DependencyProvider> dependencyProvider) {
        return new ProviderFactory(contextProvider, dependencyProvider);
    }

    /**
     * Takes the dependency as Object and casts it, so a value that is not a DependencyProvider
     * fails with ClassCastException.
     */
    public static ContextService newInstance(Context context, Object dependencyProvider) {
        return new ContextService(context, (DependencyProvider) dependencyProvider);
    }

    @Override
    public ContextService get() {
        return newInstance((Context)this.contextProvider.get(), (DependencyProvider)this.dependencyProvider.get());
    }
}
