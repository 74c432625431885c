/*
 * Builds a new m on every get() call from five providers: three are asked for their values at once
 * and cast to the constructor's parameter types, and two are handed over wrapped by
 * Providers.holderOf rather than resolved.
 */
package unnamed;

/** Creates a new {@link com.google.android.play.core.assetpacks.m} from its providers. */
public final class AssetPackManagerProvider implements Provider {

  public final Provider packProvider;
  public final Provider packHolderProvider;
  public final Provider statusProvider;
  public final Provider statusHolderProvider;
  public final Provider locationProvider;

  public AssetPackManagerProvider(
      Provider packProvider,
      Provider packHolderProvider,
      Provider statusProvider,
      Provider statusHolderProvider,
      Provider locationProvider) {
    this.packProvider = packProvider;
    this.packHolderProvider = packHolderProvider;
    this.statusProvider = statusProvider;
    this.statusHolderProvider = statusHolderProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public final Object get() {
    // Nothing is cached, so each get() yields a fresh instance; a provider returning an object of
    // the wrong type fails here with ClassCastException.
    return new com.google.android.play.core.assetpacks.m(
        (com.google.android.play.core.assetpacks.b_2) packProvider.get(),
        Providers.holderOf(packHolderProvider),
        (com.google.android.play.core.assetpacks.h) statusProvider.get(),
        Providers.holderOf(statusHolderProvider),
        (AssetPackLocator) locationProvider.get());
  }
}
