/*
 * Supplies AppService as a Dagger Factory: create hands back one shared instance kept in a nested
 * holder, and get defers to provide, which takes ModuleContext.getModule and throws if it returns
 * null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppServiceFactory implements Factory<AppService> {
  public static final class SingletonHolder {
    public static final AppServiceFactory INSTANCE = new AppServiceFactory();

    public static AppServiceFactory getInstance() {
      return INSTANCE;
    }
  }

  public static AppServiceFactory create() {
    return SingletonHolder.getInstance();
  }

  public static AppService provide() {
    return Preconditions.checkNotNull(
        ModuleContext.getModule(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppService get() {
    return provide();
  }
}
