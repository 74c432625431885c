package unnamed;

/**
 * Delivers the result to the owner's current listener while holding the owner's lock, so the
 * listener cannot be cleared partway through delivery.
 */
public final class CallbackRunner implements Runnable {
    public final ListenerEntry owner;
    public final TaskResult listener;

    public CallbackRunner(ListenerEntry owner, TaskResult listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (ListenerEntry.getLock(this.owner)) {
            if (ListenerEntry.getListener(owner) != null) {
                ListenerEntry.getListener(owner).onComplete(listener);
            }
        }
    }
}
