/*
 * Receives callbacks when a view is shown, hidden or changed.
 */
package unnamed;

import android.view.View;

public interface ViewLifecycleListener {
    void onViewShown(View view);
    void onViewHidden(View view);
    void onViewChanged(View view);
}
