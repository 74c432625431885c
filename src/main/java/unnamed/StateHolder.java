package unnamed;

/**
 * Pairs a Lifecycle source with a task that completes with an enabled flag.
 */
public final class StateHolder {
  public Lifecycle<?> source;

  public TaskCompletionSource<Boolean> enabledFlag;

  public final Lifecycle<?> getSource() {
    return source;
  }

  public final TaskCompletionSource<Boolean> getEnabledFlag() {
    return enabledFlag;
  }
}
