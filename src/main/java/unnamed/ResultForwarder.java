package unnamed;

import com.google.android.gms.tasks.OnTokenCanceledListener;

/** Play services tasks' listener that a TaskCompletionSource gives its cancellation token: cancelling cancels the source's task. */
public final class ResultForwarder implements OnTokenCanceledListener {
    public final TaskCompletionSource source;

    public ResultForwarder(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void onCanceled() {
        source.task.trySetCanceled();
    }
}
