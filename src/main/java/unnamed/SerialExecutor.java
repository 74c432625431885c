/*
 * Runs submitted tasks one at a time, in submission order, on a wrapped executor. execute queues
 * each runnable inside a SerialTask and starts it only when nothing is active. When a SerialTask
 * finishes, even by throwing, it polls the next task, and a null active marks the executor idle;
 * lock guards both the queue and active.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
  public final ArrayDeque<SerialTask> tasks;
  public volatile Runnable active;
  public final Object lock;
  public final Executor executor;

  public SerialExecutor(Executor executor) {
    tasks = new ArrayDeque<>();
    active = null;
    lock = new Object();
    this.executor = executor;
  }

  public boolean hasPendingTasks() {
    synchronized (lock) {
      return !tasks.isEmpty();
    }
  }

  public void scheduleNext() {
    synchronized (lock) {
      active = tasks.poll();
      if (active != null) {
        executor.execute(active);
      }
    }
  }

  @Override
  public void execute(Runnable r) {
    synchronized (lock) {
      tasks.add(new SerialTask(this, r));
      if (active == null) {
        scheduleNext();
      }
    }
  }

  public static class SerialTask implements Runnable {
    public final SerialExecutor serialExecutor;
    public final Runnable task;

    public SerialTask(SerialExecutor serialExecutor, Runnable task) {
      this.serialExecutor = serialExecutor;
      this.task = task;
    }

    @Override
    public void run() {
      try {
        task.run();
      } finally {
        this.serialExecutor.scheduleNext();
      }
    }
  }
}
