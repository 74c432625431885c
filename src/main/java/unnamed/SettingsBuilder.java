/*
 * Collects a level and an enabled flag through chained setters and turns them into an immutable
 * Settings.
 */
package unnamed;

/**
 * The builder behind Settings.builder: holds the level and the enabled flag.
 */
public final class SettingsBuilder extends Settings.Builder {
    public int level;
    public boolean enabled;

    public SettingsBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public SettingsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public Settings build() {
        // Copying into finals freezes the values, so later setter calls change only Settings built
        // afterwards. Fields never set give 0 and false.
        final int builtLevel = level;
        final boolean builtEnabled = enabled;
        return new Settings() {
            @Override
            public int getLevel() {
                return builtLevel;
            }

            @Override
            public boolean isEnabled() {
                return builtEnabled;
            }
        };
    }
}
