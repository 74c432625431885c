/*
 * Builds a new asset pack object on each get() by taking one value from each of four providers and
 * casting each to the type the constructor expects.
 */
package unnamed;

public final class AssetPackManagerFactory implements Provider2 {
    public final Provider2 assetPackHandlerProvider;
    public final Provider2 assetPackStorageProvider;
    public final Provider2 assetPackProvider;
    public final Provider2 contextProvider;

    public AssetPackManagerFactory(Provider2 assetPackHandlerProvider, Provider2 assetPackStorageProvider, Provider2 assetPackProvider, Provider2 contextProvider) {
        this.assetPackHandlerProvider = assetPackHandlerProvider;
        this.assetPackStorageProvider = assetPackStorageProvider;
        this.assetPackProvider = assetPackProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // All four providers are asked on every call, in this order. A provider that returns an
        // object of another type makes the matching cast below throw ClassCastException.
        Object handler = this.assetPackHandlerProvider.get();
        Object storage = this.assetPackStorageProvider.get();
        Object pack = this.assetPackProvider.get();
        PlayCoreContext context = (PlayCoreContext) this.contextProvider.get();
        return new com.google.android.play.core.assetpacks.i((com.google.android.play.core.assetpacks.h) handler,
                (com.google.android.play.core.assetpacks.b_2) storage, (com.google.android.play.core.assetpacks.d) pack, context);
    }
}
