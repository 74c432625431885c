/*
 * Lets a producer finish the CompletableTask it owns with a result or an exception, while
 * consumers see it only as a Task through getTask. The try variants return the boolean that the
 * task gives back.
 */
package unnamed;

public class TaskCompletionSource<TResult> {
    public final CompletableTask<TResult> task = new CompletableTask<>();

    public TaskCompletionSource() {
    }

    public TaskCompletionSource(com.google.android.gms.tasks.CancellationToken registrar) {
        registrar.onCanceledRequested(new ResultForwarder(this));
    }

    public com.google.android.gms.tasks.Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception exc) {
        this.task.setException(exc);
    }

    public void setResult(TResult tResult) {
        this.task.setResult(tResult);
    }

    public boolean trySetException(Exception exc) {
        return this.task.trySetException(exc);
    }

    public boolean trySetResult(TResult tResult) {
        return this.task.trySetResult(tResult);
    }
}
