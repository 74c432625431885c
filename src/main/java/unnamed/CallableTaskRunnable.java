/*
 * Runs a Callable and settles a Play services TaskCompletionSource with the outcome. The returned
 * value becomes the result, an Exception is passed on as is, and any other Throwable is first
 * wrapped in a RuntimeException.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableTaskRunnable implements Runnable {

    public final Callable callable;

    public final com.google.android.gms.tasks.TaskCompletionSource taskSource;

    public CallableTaskRunnable(com.google.android.gms.tasks.TaskCompletionSource taskSource, Callable callable) {
        this.taskSource = taskSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.taskSource.setResult(this.callable.call());
        } catch (Exception e) {
            this.taskSource.setException(e);
        } catch (Throwable t) {
            this.taskSource.setException(new RuntimeException(t));
        }
    }
}
