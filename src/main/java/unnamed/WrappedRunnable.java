package unnamed;

/** Play services' runnable that NamingThreadFactory's threads run: sets the thread's priority, then runs the task. */
public final class WrappedRunnable implements Runnable {
    public final Runnable runnable;
    public final int priority;

    public WrappedRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(priority);
        runnable.run();
    }
}
