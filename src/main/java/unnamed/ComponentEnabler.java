/*
 * Turns an app component on or off at runtime through PackageManager and logs the outcome under a
 * fixed tag. Any exception is caught and logged with the component's class name instead of being
 * thrown, so callers never see a failure.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentEnabler {
    public static final String TAG = TaggedLogger.makeTag("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class<?> klazz, boolean enabled) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, klazz.getName());
            int newState = enabled
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // DONT_KILL_APP asks the platform not to kill the running app when the component state
            // changes.
            packageManager.setComponentEnabledSetting(
                    componentName,
                    newState,
                    PackageManager.DONT_KILL_APP);
            TaggedLogger.get().log(
                    TAG, String.format(
                            "%s %s", klazz.getName(),
                            enabled ? "enabled" : "disabled"));
        } catch (Exception e) {
            TaggedLogger.get().log(
                    TAG, String.format(
                            "%s could not be %s", klazz.getName(),
                            enabled ? "enabled" : "disabled"), e);
        }
    }
}
