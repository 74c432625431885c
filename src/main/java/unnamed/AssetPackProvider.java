/*
 * Builds a new l on every get call from the first provider's value, cast to b_2, and the second
 * provider wrapped by Providers.lazy; both providers are fixed at construction.
 */
package unnamed;

public final class AssetPackProvider implements Provider {

    public final Provider firstProvider;
    public final Provider secondProvider;

    public AssetPackProvider(Provider contextProvider_, Provider executorProvider_) {

        this.firstProvider = contextProvider_;
        this.secondProvider = executorProvider_;
    }


    @Override
    public final Object get() {

        return new com.google.android.play.core.assetpacks.l((com.google.android.play.core.assetpacks.b_2) this.firstProvider.get(), Providers.lazy(this.secondProvider));
    }
}
