/*
 * Abstracts background execution, posting to the main thread, and checking whether the caller is
 * on it.
 */
package unnamed;

public abstract class ThreadExecutor {

  public abstract void executeOnBackground(Runnable runnable);
  public abstract void postToMainThread(Runnable runnable);
  public abstract boolean isMainThread();
}
