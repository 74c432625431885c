/*
 * Declares how to add and remove Consumer listeners of Android Configuration values.
 */
package unnamed;

import android.content.res.Configuration;

public interface ConfigurationListenerHost {
    void addOnConfigurationChangedListener(androidx.core.util.Consumer<Configuration> listener);

    void removeOnConfigurationChangedListener(androidx.core.util.Consumer<Configuration> listener);
}
