package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * A pending result (a Play services Task) that reports to the app's SuccessListener and
 * FailureListener; listeners given an activity are dropped when it stops.
 */
public class ListenableTask<TResult> {
    public final Task<TResult> task;

    public ListenableTask(Task<TResult> task) {
        this.task = task;
    }

    public ListenableTask<TResult> addOnSuccessListener(final SuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(result -> listener.onSuccess(result));
        return this;
    }

    public ListenableTask<TResult> addOnSuccessListener(Activity activity, final SuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(activity, result -> listener.onSuccess(result));
        return this;
    }

    public ListenableTask<TResult> addOnFailureListener(final FailureListener listener) {
        task.addOnFailureListener(e -> listener.onFailure(e));
        return this;
    }

    public ListenableTask<TResult> addOnFailureListener(Activity activity, final FailureListener listener) {
        task.addOnFailureListener(activity, e -> listener.onFailure(e));
        return this;
    }
}
