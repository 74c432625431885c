/*
 * Wraps a CompletingRunnable so that running it calls TaskRunner.runTask with the owner; any
 * exception that escapes fails the given completer.
 */
package unnamed;

public final class ExecuteTask extends CompletingRunnable {
    public final CompletingRunnable task;
    public final TaskRunner owner;

    public ExecuteTask(TaskRunner owner, Completer completer, CompletingRunnable task) {
        super(completer);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void execute() {
        TaskRunner.runTask(owner, task);
    }
}
