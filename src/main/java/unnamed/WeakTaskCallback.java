/*
 * Holds its ApiClientManager only weakly, so a pending callback does not keep the manager alive.
 * When fired, it processes the manager's pending work if the manager has not been collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakTaskCallback extends TaskRunnable {
    public final WeakReference<ApiClientManager> ownerRef;

    public WeakTaskCallback(ApiClientManager manager) {
        ownerRef = new WeakReference<ApiClientManager>(manager);
    }

    @Override
    public final void onFire() {
        ApiClientManager manager = ownerRef.get();
        if (manager == null) {
            return;
        }
        ApiClientManager.processPending(manager);
    }
}
