/*
 * Factory wrapping a ProviderModule: each get() asks the module for a ValueHolder and throws with
 * a fixed message if it returns null; create and provideNonNull are static forms of the same
 * steps.
 */
package unnamed;

public final class ValueHolderFactory implements ProviderFactory {
  public final ProviderModule module;

  public ValueHolderFactory(ProviderModule module) {
    this.module = module;
  }

  @Override
  public ValueHolder<HeldValue> get() {
    return provideNonNull(module);
  }

  public static ValueHolderFactory create(ProviderModule module) {
    return new ValueHolderFactory(module);
  }

  public static ValueHolder<HeldValue> provideNonNull(ProviderModule module) {
    return ProvisionChecks.checkNotNull(module.provideValueHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
