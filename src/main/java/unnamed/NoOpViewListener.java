package unnamed;

import android.view.View;

/**
 * Implementation of the ViewLifecycleListener interface with no operation
 */
public class NoOpViewListener implements ViewLifecycleListener {

    /**
     * Both callbacks are empty, so subclasses override only the events they need.
     */
    @Override
    public void onViewStarted(View view) {

    }

    @Override
    public void onViewChanged(View view) {

    }
}
