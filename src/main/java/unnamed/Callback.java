package unnamed;

/** Play services tasks' completion callback (obfuscated there): told when a task completes, or detached. */
public interface Callback {
    void onComplete(com.google.android.gms.tasks.Task task);

    void detach();
}
