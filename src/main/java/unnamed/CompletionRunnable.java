package unnamed;

/** Play services tasks' runnable that a CallbackForwarder posts: hands the completed task to the listener, if it is still there. */
public final class CompletionRunnable implements Runnable {
    public final CallbackForwarder forwarder;
    public final com.google.android.gms.tasks.Task task;

    public CompletionRunnable(CallbackForwarder forwarder, com.google.android.gms.tasks.Task task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (CallbackForwarder.getLock(forwarder)) {
            TaskCompleteListener listener = CallbackForwarder.getListener(forwarder);
            if (listener != null) {
                listener.onComplete(task);
            }
        }
    }
}
