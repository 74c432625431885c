/*
 * Supplies a new object built around whatever the delegate provider returns. The value is cast
 * first, so the delegate must yield the assetpacks b_2 type.
 */
package unnamed;

public final class AssetPackProviderWrapper implements Provider2 {
    public final Provider2 delegate;

    public AssetPackProviderWrapper(Provider2 delegate) {
        this.delegate = delegate;
    }

    @Override // unnamed.Provider2
    public final Object get() {
        com.google.android.play.core.assetpacks.b_2 delegate = (com.google.android.play.core.assetpacks.b_2) this.delegate.get();
        return new com.google.android.play.core.assetpacks.p(delegate);
    }
}
