package unnamed;

/**
 * Listener notified through {@link #onComplete} when a {@link Task3} completes.
 */
public interface TaskCompleteListener<TResult> {

    /**
     * Called with the completed task itself, not its result.
     */
    void onComplete(com.google.android.gms.tasks.Task<TResult> task);
}
