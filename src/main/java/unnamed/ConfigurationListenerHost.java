package unnamed;

import android.content.res.Configuration;

/**
 * Lets callers subscribe and unsubscribe Consumer callbacks for configuration changes.
 */
public interface ConfigurationListenerHost {
    void addOnConfigurationChangedListener(Consumer<Configuration> listener);

    void removeOnConfigurationChangedListener(Consumer<Configuration> listener);
}
