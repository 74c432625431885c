/*
 * Holds a named option with an optional default value and an updater that feeds the option's key
 * bytes and a new value into a MessageDigest. Identity rests on the key string alone, so equals
 * and hashCode ignore both value and updater. The key bytes are encoded on first use and kept in a
 * volatile field. Factories that take no updater share one no-op updater.
 */
package unnamed;

import java.security.MessageDigest;

public final class CacheOption<T> {

  public static final Updater<Object> noOpUpdater = new Updater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {
      // no-op
    }
  };

  public final String key;

  public final T value;

  public final Updater<T> updater;

  public volatile byte[] keyBytes;

  public static <T> CacheOption<T> of(String key, T value, Updater<T> updater) {
    return new CacheOption<>(key, value, updater);
  }

  public static <T> Updater<T> getEmptyUpdater() {
    // The cast is unchecked, but the shared updater ignores every argument, so one instance serves
    // any type parameter.
    return (Updater<T>) noOpUpdater;
  }

  public static <T> CacheOption<T> withKey(String key) {
    return new CacheOption<>(key, null, CacheOption.<T>getEmptyUpdater());
  }

  public static <T> CacheOption<T> withKeyAndValue(String key, T value) {
    return new CacheOption<>(key, value, CacheOption.<T>getEmptyUpdater());
  }

  public CacheOption(String key, T value, Updater<T> updater) {
    this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = com.bumptech.glide.util.Preconditions.checkNotNull(updater);
  }

  public T getValue() {
    return value;
  }

  public final byte[] getKeyBytes() {
    // Two threads may both see null and encode the key; both produce equal bytes, so the only cost
    // is repeated work.
    if (keyBytes == null) {
      keyBytes = key.getBytes(InstallIdentifier.CHARSET);
    }
    return keyBytes;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof CacheOption) {
      CacheOption<?> other = (CacheOption<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }

  public void update(T newValue, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), newValue, messageDigest);
  }

  public interface Updater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }
}
