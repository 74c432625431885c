/*
 * Turns every activity lifecycle callback into an event object queued on the host, so each
 * callback does no more than enqueue. Saving instance state is the one exchange that waits for an
 * answer: that callback blocks briefly for a bundle filled in by the queued event.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final TaskQueueOwner host;

    public LifecycleTracker(TaskQueueOwner host) {
        this.host = host;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        TaskQueueOwner.enqueue(host, new ActivityCreatedEvent(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        TaskQueueOwner.enqueue(host, new ActivityDestroyedEvent(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        TaskQueueOwner.enqueue(host, new ActivityPausedEvent(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        TaskQueueOwner.enqueue(host, new ActivityResumedEvent(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        TaskCallback bundleCallback = new TaskCallback();
        TaskQueueOwner.enqueue(host, new SaveInstanceStateEvent(this, activity, bundleCallback));
        // Wait up to 50 ms for the saved state
        Bundle savedState = bundleCallback.awaitBundle(50L);
        // A null result leaves the outgoing state untouched. Otherwise the returned entries are
        // merged in, replacing any keys with the same name.
        if (savedState != null) {
            bundle.putAll(savedState);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        TaskQueueOwner.enqueue(host, new ActivityStartedEvent(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        TaskQueueOwner.enqueue(host, new ActivityStoppedEvent(this, activity));
    }
}
