/*
 * Samples the app's used Java heap in kilobytes on one scheduled executor and queues each reading,
 * stamped with the time from the given Timer. collectOnce schedules one immediate sample.
 * startCollecting starts a fixed-rate run and restarts it only when the interval changes, and
 * stopCollecting cancels that run. Readings build up in the thread-safe metricQueue, and a null
 * timer produces no reading.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.google.firebase.perf.util.StorageUnit;
import com.google.firebase.perf.util.Timer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MemoryGaugeCollector {
  public static final PerfLogger logger = PerfLogger.getInstance();

  public final Runtime runtime;
  public final ScheduledExecutorService executor;
  /**
   * Non-null only while a fixed-rate run exists; startCollecting checks it to decide whether to
   * start or restart.
   */
  public ScheduledFuture scheduledFuture = null;
  public final ConcurrentLinkedQueue<com.google.firebase.perf.v1.AndroidMemoryReading> metricQueue;
  /**
   * Interval of the active run in milliseconds, or -1 when no run is active.
   */
  public long collectionIntervalMs = -1L;

  @SuppressLint({"ThreadPoolCreation"})
  public MemoryGaugeCollector() {
    this(Executors.newSingleThreadScheduledExecutor(), Runtime.getRuntime());
  }

  /**
   * Zero and negative intervals count as invalid, and startCollecting ignores them.
   */
  public static boolean isNonPositive(long samplingIntervalMs) {
    return samplingIntervalMs <= 0L;
  }

  /**
   * Runs on the executor thread; a null reading is dropped and nothing is queued.
   */
  private void collectSample(Timer timer) {
    com.google.firebase.perf.v1.AndroidMemoryReading sample = createMetric(timer);
    if (sample != null) {
      metricQueue.add(sample);
    }
  }

  private void collectPeriodicSample(Timer timer) {
    com.google.firebase.perf.v1.AndroidMemoryReading sample = createMetric(timer);
    if (sample != null) {
      metricQueue.add(sample);
    }
  }

  public void collectOnce(Timer earlierTime) {
    scheduleCollection(earlierTime);
  }

  public final int getMemoryUsage() {
    // Used heap is total minus free runtime memory, converted from bytes to kilobytes and clamped
    // to an int; for example, 48 MiB in use gives 49152.
    return MathUtils.saturatedInt(
        StorageUnit.BYTES.toKilobytes(runtime.totalMemory() - runtime.freeMemory()));
  }

  public final synchronized void scheduleCollection(Timer earlierTime) {
    try {
      // A delay of 0 runs the sample as soon as the executor is free; if the executor rejects the
      // task, only a warning is logged.
      executor.schedule(() -> collectSample(earlierTime), 0L, TimeUnit.MILLISECONDS);
    } catch (RejectedExecutionException exception) {
      logger.warn("Unable to collect Memory Metric: " + exception.getMessage());
    }
  }

  public final synchronized void scheduleAtFixedRate(long samplingIntervalMs, Timer earlierTime) {
    // The interval is recorded before scheduling; if scheduling is rejected, scheduledFuture keeps
    // its earlier value.
    collectionIntervalMs = samplingIntervalMs;
    try {
      scheduledFuture =
          executor.scheduleAtFixedRate(
              () -> collectPeriodicSample(earlierTime), 0L, samplingIntervalMs, TimeUnit.MILLISECONDS);
    } catch (RejectedExecutionException exception) {
      logger.warn("Unable to start collecting Memory Metrics: " + exception.getMessage());
    }
  }

  public void startCollecting(long samplingIntervalMs, Timer earlierTime) {
    if (isNonPositive(samplingIntervalMs)) {
      return;
    }
    // Calling again with the same interval does nothing, so runs do not stack. For example, while
    // running at 100 ms, a call with 100 is ignored and a call with 250 cancels the run and
    // restarts at 250.
    if (scheduledFuture != null) {
      if (collectionIntervalMs != samplingIntervalMs) {
        stopCollecting();
        scheduleAtFixedRate(samplingIntervalMs, earlierTime);
      }

    } else {
      scheduleAtFixedRate(samplingIntervalMs, earlierTime);
    }
  }

  public void stopCollecting() {
    ScheduledFuture scheduledFuture = this.scheduledFuture;
    if (scheduledFuture == null) {
      return;
    }
    // cancel(false) lets a sample already in progress finish and stops later runs.
    scheduledFuture.cancel(false);
    this.scheduledFuture = null;
    collectionIntervalMs = -1L;
  }

  public final com.google.firebase.perf.v1.AndroidMemoryReading createMetric(Timer timer) {
    // Without a timer there is no timestamp, so no reading is built and callers skip the queue.
    if (timer == null) {
      return null;
    }
    long clientTimeUs = timer.getCurrentTimestampMicros();
    return com.google.firebase.perf.v1.AndroidMemoryReading
        .newBuilder()
        .setClientTimeUs(clientTimeUs)
        .setUsedAppJavaHeapMemoryKb(getMemoryUsage())
        .build();
  }

  /**
   * The no-argument constructor passes a new single-thread scheduler and the process Runtime here.
   */
  public MemoryGaugeCollector(ScheduledExecutorService executor, Runtime runtime) {
    this.executor = executor;
    this.metricQueue = new ConcurrentLinkedQueue<>();
    this.runtime = runtime;
  }
}
