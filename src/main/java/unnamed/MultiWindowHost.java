/*
 * Lets callers register and unregister Consumer listeners that take MultiWindowModeChangedInfo
 * values.
 */
package unnamed;

public interface MultiWindowHost {
  void addOnMultiWindowModeChangedListener(androidx.core.util.Consumer<androidx.core.app.MultiWindowModeChangedInfo> listener);
  void removeOnMultiWindowModeChangedListener(androidx.core.util.Consumer<androidx.core.app.MultiWindowModeChangedInfo> listener);
}
