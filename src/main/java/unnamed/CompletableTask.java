/*
 * Wraps a Play services TaskCompletionSource and its Task so that one object both completes the
 * task and is itself a Task. Completing calls go to source. Every listener registration and state
 * query is forwarded to the inner task, and each add method returns this wrapper rather than the
 * inner task, so chained calls keep the wrapper. Cancelling goes through a
 * CancellationTokenSource, and source is built with its token.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Play services tasks' task that a TaskCompletionSource completes: its result, error or cancelling are set here,
 * and its state and listeners are those of a served task that these set (the served tasks' own source of it).
 */
public final class CompletableTask<TResult> extends Task<TResult> {
    public final CancellationTokenSource cancellation = new CancellationTokenSource();
    /**
     * The source is built with the cancellation token, so cancelling the token cancels the inner
     * task if it has not completed yet.
     */
    public final com.google.android.gms.tasks.TaskCompletionSource<TResult> source =
            new com.google.android.gms.tasks.TaskCompletionSource<>(cancellation.getToken());
    public final Task<TResult> task = source.getTask();

    /**
     * setException and setResult throw if the task is already complete. The try variants return
     * false instead, which suits code where more than one path may finish the task.
     */
    public void setException(Exception exc) {
        source.setException(exc);
    }

    public void setResult(TResult result) {
        source.setResult(result);
    }

    public boolean trySetException(Exception exc) {
        return source.trySetException(exc);
    }

    public boolean trySetResult(TResult result) {
        return source.trySetResult(result);
    }

    /**
     * Cancelling the token has no effect on a task that already holds a result or an error, and
     * nothing reports which case happened.
     */
    public void trySetCanceled() {
        cancellation.cancel();
    }

    /**
     * Listeners attach to the inner task, so they run when source completes it. One registered
     * after completion still runs, as Play services tasks do.
     */
    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    /**
     * This throws if the task is not complete, and wraps a failure in a RuntimeExecutionException.
     * The typed overload below rethrows a failure of the given type as it is.
     */
    @Override
    public TResult getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
