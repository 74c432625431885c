/*
 * Base for runnables that report failure to a Play services TaskCompletionSource: run calls the
 * subclass's execute and passes any thrown Exception to fail. Fail sets it on the completer unless
 * none was given.
 */
package unnamed;

public abstract class CompletingRunnable implements Runnable {
    public final com.google.android.gms.tasks.TaskCompletionSource completer;

    public CompletingRunnable() {
        completer = null;
    }

    public CompletingRunnable(com.google.android.gms.tasks.TaskCompletionSource completer) {
        this.completer = completer;
    }

    public final com.google.android.gms.tasks.TaskCompletionSource getCompleter() {
        return completer;
    }

    /**
     * trySetException leaves an already completed source unchanged.
     */
    public final void fail(Exception exception) {
        if (completer != null) {
            completer.trySetException(exception);
        }
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            fail(e);
        }
    }
}
