package unnamed;

public final class Preconditions {

  /** Checks that the provided object is not null. */
  public static Object checkProvided(Object instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return instance;
    }
  }

  /** Checks that the given object has been set. */
  public static void checkSet(Object object, Class<?> clazz) {
    if (object == null) {
      throw new IllegalStateException(
          String.valueOf(clazz.getCanonicalName()).concat(" must be set"));
    }
  }

}
