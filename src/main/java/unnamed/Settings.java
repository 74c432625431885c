package unnamed;

/**
 * Holds a level and an enabled flag.
 */
public abstract class Settings {

  /** Returns the level. */
  public abstract int getLevel();

  /** Returns whether these settings are enabled. */
  public abstract boolean isEnabled();

  /** Creates a settings instance with the given level. */
  public static Settings of(int size) {
    return builder(size).build();
  }

  /**
   * Returns a builder for a settings instance with the given level. The status starts out
   * disabled.
   */
  public static Builder builder(int size) {
    // Every builder starts with the given level and enabled set to false, so of() always yields
    // disabled settings.
    SettingsBuilder settingsBuilder = new SettingsBuilder();
    settingsBuilder.setLevel(size);
    settingsBuilder.setEnabled(false);
    return settingsBuilder;
  }

  /** Builder for a settings instance. */
  public abstract static class Builder {
    /** Builds a {@link Settings} instance with the given settings. */
    public abstract Settings build();

    /**
     * Returns the builder so calls can be chained before build().
     */
    public abstract Builder setEnabled(boolean enabled);
  }
}
