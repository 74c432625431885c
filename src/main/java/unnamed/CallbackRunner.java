/*
 * Delivers a finished Task to the owner's current listener. The null check and the call both run
 * under the owner's lock, so other code that takes the same lock cannot swap the listener between
 * them.
 */
package unnamed;

public final class CallbackRunner implements Runnable {
    public final CallbackForwarder owner;
    public final com.google.android.gms.tasks.Task listener;

    public CallbackRunner(CallbackForwarder owner, com.google.android.gms.tasks.Task listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (CallbackForwarder.getLock(this.owner)) {
            if (CallbackForwarder.getListener(owner) != null) {
                CallbackForwarder.getListener(owner).onComplete(listener);
            }
        }
    }
}
